/*
 * Runs the current main again in a new class loader. The class comes from the bottom stack frame.
 * The loader's URLs are the jars found at pandora.location, followed by every class path entry.
 * RELAUNCHED is set before the call, so SarLoaderUtils.unneedLoadSar is true in the second run.
 */
package com.taobao.pandora.boot.loader;

import io.pandora.loader.util.SarLoaderUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls the main method that started this thread again, in a class loader that sees the sar's
 * classes before the application's class path.
 */
public class ReLaunchMainLauncher {

    public static void launch(String[] args, boolean exit) throws Exception {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        String mainClass = stack[stack.length - 1].getClassName();

        List<URL> urls = new ArrayList<URL>();
        File sar = new File(System.getProperty(SarLoaderUtils.PANDORA_LOCATION).trim());
        File[] jars = sar.isDirectory() ? sar.listFiles() : new File[] {sar};
        for (File jar : jars) {
            if (jar.isFile() && jar.getName().endsWith(".jar")) {
                urls.add(jar.toURI().toURL());
            }
        }
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(path).toURI().toURL());
        }
        // Its parent sits above the system loader, so class path classes are loaded here, after
        // the sar jars, and not by the system loader.
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());

        System.setProperty(SarLoaderUtils.RELAUNCHED, "true");
        Thread.currentThread().setContextClassLoader(loader);
        Method main = loader.loadClass(mainClass).getMethod("main", String[].class);
        main.invoke(null, (Object) args);
        // Exits only after the relaunched main returns.
        if (exit) {
            System.exit(0);
        }
    }
}
