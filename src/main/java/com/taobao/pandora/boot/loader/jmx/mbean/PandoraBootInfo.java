/*
 * Keeps one instance, registered through Health.register when the class initialises. Its volatile
 * startup time is set by a caller, read over JMX as StartupTime, and is 0 until set.
 */
package com.taobao.pandora.boot.loader.jmx.mbean;

/**
 * Registered in the platform MBean server as com.taobao.pandora.boot:type=PandoraBootInfo.
 */
public class PandoraBootInfo implements PandoraBootInfoMXBean {

    private static final PandoraBootInfo INSTANCE = new PandoraBootInfo();

    static {
        Health.register(INSTANCE, "com.taobao.pandora.boot:type=PandoraBootInfo");
    }

    private volatile long startupTime;

    public static PandoraBootInfo instance() {
        return INSTANCE;
    }

    public void setStartupTime(long startupTime) {
        this.startupTime = startupTime;
    }

    @Override
    public long getStartupTime() {
        return startupTime;
    }
}
