/*
 * Keeps one instance, registered as an MBean when the class initialises, and the static methods
 * act on it. markStartup sets the flag read as the Started attribute. markAwait blocks until a JMX
 * client calls shutdown, which counts down a one-count latch; the release lasts for the JVM, so
 * later waits return at once.
 */
package com.taobao.pandora.boot.loader.jmx.mbean;

import java.lang.management.ManagementFactory;
import java.util.concurrent.CountDownLatch;

import javax.management.ObjectName;

/**
 * Registered in the platform MBean server as com.taobao.pandora.boot:type=Health: the started
 * attribute, and the shutdown operation that releases {@link #markAwait()}.
 */
public class Health implements HealthMXBean {

    private static final Health INSTANCE = new Health();

    static {
        register(INSTANCE, "com.taobao.pandora.boot:type=Health");
    }

    private volatile boolean started;
    private final CountDownLatch shutdown = new CountDownLatch(1);

    static void register(Object mbean, String name) {
        try {
            ManagementFactory.getPlatformMBeanServer().registerMBean(mbean, new ObjectName(name));
        } catch (Exception e) {
            throw new IllegalStateException("can not register MBean " + name, e);
        }
    }

    public static void markStartup() {
        INSTANCE.started = true;
    }

    public static void markAwait() throws InterruptedException {
        INSTANCE.shutdown.await();
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void shutdown() {
        shutdown.countDown();
    }
}
