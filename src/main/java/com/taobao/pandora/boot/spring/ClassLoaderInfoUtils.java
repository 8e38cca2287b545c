/*
 * Reports on class loaders as ordered maps, lists and strings. It covers the loader that loaded
 * this class, or the system loader, by name, URLs when it is a URLClassLoader, and parent chain.
 * It also tells where the first of these finds a resource or class.
 */
package com.taobao.pandora.boot.spring;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * About the application's class loader, the one that loaded this library.
 */
public class ClassLoaderInfoUtils {

    private static ClassLoader classLoader() {
        return ClassLoaderInfoUtils.class.getClassLoader();
    }

    public static Map<String, Object> info() {
        return describe(classLoader());
    }

    public static Map<String, Object> systemClassLoader() {
        return describe(ClassLoader.getSystemClassLoader());
    }

    private static Map<String, Object> describe(ClassLoader loader) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("name", loader.toString());
        if (loader instanceof URLClassLoader) {
            // Only a URLClassLoader lists its URLs; for other loaders the key is absent.
            info.put("urls", Arrays.asList(((URLClassLoader) loader).getURLs()));
        }
        List<String> parents = new ArrayList<String>();
        // Stops at a null parent, the bootstrap loader, which therefore never appears in the list.
        for (ClassLoader parent = loader.getParent(); parent != null; parent = parent.getParent()) {
            parents.add(parent.toString());
        }
        info.put("parents", parents);
        return info;
    }

    public static String getResource(String name) {
        URL url = classLoader().getResource(name);
        // A resource this loader can't find gives null.
        return url == null ? null : url.toString();
    }

    public static List<String> getResources(String name) throws IOException {
        List<String> result = new ArrayList<String>();
        for (URL url : Collections.list(classLoader().getResources(name))) {
            result.add(url.toString());
        }
        return result;
    }

    public static Map<String, Object> getClass(String name) throws ClassNotFoundException {
        // Passing false loads the class without initialising it, so its static blocks do not run.
        Class<?> clazz = Class.forName(name, false, classLoader());
        CodeSource codeSource = clazz.getProtectionDomain().getCodeSource();
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("name", clazz.getName());
        info.put("classLoader", String.valueOf(clazz.getClassLoader()));
        // Classes of the bootstrap loader may have no code source; the key then holds null.
        info.put("codeSource", codeSource == null ? null : String.valueOf(codeSource.getLocation()));
        return info;
    }
}
