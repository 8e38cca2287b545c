package com.taobao.pandora.boot.spring;

public class ManagementPortUtils {

    private static final int DEFAULT_SERVER_PORT = 8080;

    /**
     * Management endpoints must not be served on the application's own port: an unset management
     * port shares the server port, a negative one turns HTTP management off.
     */
    public static boolean isSafe(Integer serverPort, Integer managementPort) {
        if (managementPort == null) {
            return false;
        }
        if (managementPort < 0) {
            return true;
        }
        return managementPort != (serverPort == null ? DEFAULT_SERVER_PORT : serverPort);
    }
}
