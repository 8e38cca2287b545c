package com.taobao.diamond.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the Diamond client and its server, not the real one: the config published for
 * (group, dataId) is the file {@code <diamond.dir>/<group>/<dataId>}, where the system property
 * {@code diamond.dir} defaults to {@code ~/diamond}.
 */
public class Diamond {

    public static String getConfig(String dataId, String group, long timeoutMs) throws IOException {
        String dir = System.getProperty("diamond.dir", System.getProperty("user.home") + "/diamond");
        File file = new File(new File(dir, group), dataId);
        if (!file.exists()) {
            return null;
        }
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
