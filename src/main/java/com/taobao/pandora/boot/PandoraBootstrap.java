/*
 * Static entry points that forward run and markStartupAndWait to one shared PandoraApplication, so
 * both calls act on the same instance.
 */
package com.taobao.pandora.boot;

/**
 * @see PandoraApplication
 */
public class PandoraBootstrap {
    private static final PandoraApplication APPLICATION = new PandoraApplication();

    public static void run(String[] args) {
        APPLICATION.run(args);
    }

    public static void markStartupAndWait() {
        APPLICATION.markStartupAndWait();
    }
}
