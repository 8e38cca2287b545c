/*
 * Scans the classpath for BOOT-INF/classes/ directories inside a jar that itself sits under a
 * BOOT-INF path, and logs each one found as an error. It only reports and never stops startup.
 */
package com.taobao.pandora.boot.spring;

import com.taobao.pandora.boot.common.utils.AnsiLog;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class BootInfClassesDetector {

    /**
     * The whole URL must match, for example
     * jar:file:/app.jar!/BOOT-INF/lib/inner.jar!/BOOT-INF/classes/. A plain
     * jar:file:/app.jar!/BOOT-INF/classes/ does not match, because no /BOOT-INF/ comes before the
     * .jar.
     */
    private static final String FAT_JAR_REGEX = ".*\\/BOOT-INF\\/.*\\.jar\\!\\/BOOT-INF\\/classes\\/";

    public static void detect() {
        ClassLoader classLoader = BootInfClassesDetector.class.getClassLoader();
        try {
            // getResources returns every match visible to this class's loader and may throw
            // IOException; the catch below discards that, so a failed lookup simply reports
            // nothing.
            Enumeration<URL> enumeration = classLoader.getResources("BOOT-INF/classes/");
            List<URL> fatjars = new ArrayList<URL>();
            while (enumeration.hasMoreElements()) {
                URL url = enumeration.nextElement();
                if (url.toString().matches(FAT_JAR_REGEX)) {
                    fatjars.add(url);
                }
            }
            if (!fatjars.isEmpty()) {
                AnsiLog.error("[BootInfClassesDetector] found fat jar in classpaths, the classes under BOOT-INF/classes/ can not be loaded.");
                for (URL url : fatjars) {
                    AnsiLog.error(url.toString());
                }
            }
        } catch (IOException e) {
            // ignore
        }

    }
}
