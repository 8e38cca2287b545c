package com.taobao.pandora.boot.logconfig;

import org.slf4j.bridge.SLF4JBridgeHandler;
import org.springframework.util.ClassUtils;

public class LogConfigUtil {

    /**
     * Sends java.util.logging to SLF4J from the start, where jul-to-slf4j is there.
     */
    public static void initLoggingSystem() {
        if (ClassUtils.isPresent("org.slf4j.bridge.SLF4JBridgeHandler", LogConfigUtil.class.getClassLoader())
            && !SLF4JBridgeHandler.isInstalled()) {
            SLF4JBridgeHandler.install();
        }
    }
}
