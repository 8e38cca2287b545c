package com.taobao.pandora.boot.loader.util;

public class PandoraLazyExportUtils {

    public static final String PANDORA_LAZY_EXPORT = "pandora.lazy.export";

    /**
     * The container then exports services only once startup is marked; a value the user set stays.
     */
    public static void tryEnablePandoraLazyExport() {
        if (System.getProperty(PANDORA_LAZY_EXPORT) == null) {
            System.setProperty(PANDORA_LAZY_EXPORT, "true");
        }
    }
}
