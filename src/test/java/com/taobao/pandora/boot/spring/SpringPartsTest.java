/*
 * Tests single parts without starting an application: ManagementPortUtils rules, and how
 * ProjectInfoInitializer settles project.name and spring.application.name. It also checks which
 * bridge handlers SLF4JBridgeHandlerRemoveListener takes off the root logger, and that
 * DiamondFailureAnalyzer leaves other failures alone.
 */
package com.taobao.pandora.boot.spring;

import com.taobao.pandora.boot.spring.analyzer.DiamondFailureAnalyzer;
import com.taobao.pandora.boot.spring.logging.SLF4JBridgeHandlerRemoveListener;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Test;
import org.slf4j.LoggerFactory;
import org.slf4j.bridge.SLF4JBridgeHandler;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.context.event.ApplicationStartingEvent;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.env.MapPropertySource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SpringPartsTest {

    /**
     * The initializer writes JVM-wide system properties, so they are cleared after each test to
     * keep them from leaking into others.
     */
    @After
    public void clearNames() {
        System.clearProperty("project.name");
        System.clearProperty("spring.application.name");
    }

    @Test
    public void managementPortRules() {
        // The cases run as follows. An unset management port, or one equal to the server port, is
        // unsafe. An unset server port counts as 8080. Another port, or a negative one, is safe.
        assertFalse(ManagementPortUtils.isSafe(8080, null));
        assertFalse(ManagementPortUtils.isSafe(7001, 7001));
        assertFalse(ManagementPortUtils.isSafe(null, 8080));
        assertTrue(ManagementPortUtils.isSafe(null, 7002));
        assertTrue(ManagementPortUtils.isSafe(8080, -1));
    }

    private static void initializeNames(String key, String value) {
        GenericApplicationContext context = new GenericApplicationContext();
        // addLast ranks this map below the environment's system property source, so a name set as
        // a system property wins.
        context.getEnvironment().getPropertySources().addLast(
            new MapPropertySource("application", Collections.<String, Object>singletonMap(key, value)));
        new ProjectInfoInitializer().initialize(context);
    }

    private static void assertNames(String projectName, String applicationName) {
        assertEquals(projectName, System.getProperty("project.name"));
        assertEquals(applicationName, System.getProperty("spring.application.name"));
        // Cleared right after checking, so each step below starts with both names unset.
        System.clearProperty("project.name");
        System.clearProperty("spring.application.name");
    }

    @Test
    public void projectNameDefaults() {
        // With both set, project.name wins over the application name and the environment, and both
        // end up with it.
        System.setProperty("project.name", "d-project");
        System.setProperty("spring.application.name", "d-app");
        initializeNames("project.name", "env-project");
        assertNames("d-project", "d-project");

        // With only the application name set, it is copied to project.name, ahead of the
        // environment.
        System.setProperty("spring.application.name", "d-app");
        initializeNames("project.name", "env-project");
        assertNames("d-app", "d-app");

        // With neither set, the environment's project.name fills both.
        initializeNames("project.name", "env-project");
        assertNames("env-project", "env-project");

        initializeNames("spring.application.name", "env-app");
        assertNames("env-app", "env-app");

        // With no name anywhere, both get the default.
        initializeNames("other", "x");
        assertNames("pb-default-project-name", "pb-default-project-name");
    }

    @Test
    public void removesBridgeHandlersOfOtherClassLoadersOnly() throws Exception {
        // A parentless loader over the same jars defines its own SLF4JBridgeHandler class, so this
        // handler is foreign to the listener.
        ClassLoader other = new URLClassLoader(new URL[] {
            SLF4JBridgeHandler.class.getProtectionDomain().getCodeSource().getLocation(),
            LoggerFactory.class.getProtectionDomain().getCodeSource().getLocation()}, null);
        Handler foreign = (Handler) other.loadClass(SLF4JBridgeHandler.class.getName()).newInstance();
        Handler own = new SLF4JBridgeHandler();
        Logger root = LogManager.getLogManager().getLogger("");
        root.addHandler(foreign);
        root.addHandler(own);
        try {
            new SLF4JBridgeHandlerRemoveListener().onApplicationEvent(
                new ApplicationStartingEvent(new SpringApplication(), new String[0]));
            // Only the handler of the other loader's class is gone.
            List<Handler> handlers = Arrays.asList(root.getHandlers());
            assertFalse(handlers.contains(foreign));
            assertTrue(handlers.contains(own));
        } finally {
            // The root logger is shared by the JVM, so both are removed whatever happens.
            root.removeHandler(foreign);
            root.removeHandler(own);
        }
    }

    @Test
    public void analyzerLeavesOtherFailures() {
        assertNull(new DiamondFailureAnalyzer().analyze(new IllegalStateException("port in use")));
        // A null message also gives no analysis.
        assertNull(new DiamondFailureAnalyzer().analyze(new IllegalStateException()));
    }
}
