/*
 * Tests PandoraBootstrap as a program. A child JVM whose class path lacks the jar holding Command
 * must relaunch through the sar to reach it. A run without a sar must still bridge
 * java.util.logging to SLF4J, and the Health MBean's shutdown must release a waiting thread.
 */
package com.taobao.pandora.boot;

import com.taobao.pandora.boot.loader.jmx.mbean.Health;
import com.taobao.pandora.qos.domain.Command;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;
import org.slf4j.bridge.SLF4JBridgeHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PandoraBootstrapTest {

    /**
     * Run in a JVM of its own, the stubs jar (the sar) only at pandora.location.
     */
    public static class RelaunchMain {
        public static void main(String[] args) {
            PandoraBootstrap.run(args);
            // Command is absent from the child's class path, so creating it only works in the run
            // whose loader includes the sar.
            System.out.println("loaded " + Thread.currentThread().getContextClassLoader().getClass().getName() + " "
                               + new Command());
            PandoraBootstrap.markStartupAndWait();
        }
    }

    @Test
    public void relaunchesMainWithTheSarAndExitsAfterStartup() throws Exception {
        // The jar or directory holding Command serves as the sar and is dropped from the child's
        // class path.
        String sar = new File(Command.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        List<String> classPath = new ArrayList<String>();
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!path.equals(sar)) {
                classPath.add(path);
            }
        }
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Dpandora.location=" + sar, "-Dpandora.boot.wait=false",
            "-cp", String.join(File.pathSeparator, classPath), RelaunchMain.class.getName())
            .redirectErrorStream(true).start();
        // The start-of-input delimiter makes next return everything up to end of stream, so this
        // waits until the child closes its output.
        String output = new Scanner(process.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));

        // Using the output as the message shows what the child printed when an assertion fails.
        assertEquals(output, 0, process.exitValue());
        assertTrue(output, output.contains("loaded java.net.URLClassLoader com.taobao.pandora.qos.domain.Command"));
        assertTrue(output, output.contains("Service(pandora boot) startup in "));
    }

    @Test
    public void withoutSarOnlyBridgesJulToSlf4j() {
        // Uninstalled first, so the assertion shows that this run installed it.
        SLF4JBridgeHandler.uninstall();
        PandoraBootstrap.run(new String[0]);
        assertTrue(SLF4JBridgeHandler.isInstalled());
    }

    @Test
    public void shutdownOperationReleasesAwait() throws Exception {
        Thread waiting = new Thread() {
            @Override
            public void run() {
                try {
                    Health.markAwait();
                } catch (InterruptedException e) {
                    // ends the thread
                }
            }
        };
        waiting.start();
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName health = new ObjectName("com.taobao.pandora.boot:type=Health");
        Health.markStartup();
        assertEquals(Boolean.TRUE, server.getAttribute(health, "Started"));

        server.invoke(health, "shutdown", null, null);
        // A timed join returns either way; isAlive tells whether shutdown released the latch,
        // which stays released for this JVM.
        waiting.join(10000);
        assertFalse(waiting.isAlive());
    }
}
