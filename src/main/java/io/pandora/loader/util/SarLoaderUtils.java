package io.pandora.loader.util;

/**
 * What the JVM knows of the sar. The values are kept in system properties, so that the classes
 * loaded again by the relaunch class loader see the same ones.
 */
public class SarLoaderUtils {

    public static final String PANDORA_LOCATION = "pandora.location";
    public static final String RELAUNCHED = "pandora.boot.relaunched";
    private static final String T1 = "pandora.boot.t1";

    static {
        if (System.getProperty(T1) == null) {
            System.setProperty(T1, String.valueOf(System.nanoTime()));
        }
    }

    public static boolean unneedLoadSar() {
        String location = System.getProperty(PANDORA_LOCATION);
        return location == null || location.trim().isEmpty() || Boolean.getBoolean(RELAUNCHED);
    }

    /**
     * System.nanoTime() when the first PandoraBootstrap.run of this JVM began.
     */
    public static long t1() {
        return Long.parseLong(System.getProperty(T1));
    }
}
