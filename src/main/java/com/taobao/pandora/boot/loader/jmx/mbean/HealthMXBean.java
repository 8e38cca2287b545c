/*
 * Management interface of Health: read-only Started attribute and shutdown operation.
 */
package com.taobao.pandora.boot.loader.jmx.mbean;

public interface HealthMXBean {
    boolean isStarted();

    void shutdown();
}
