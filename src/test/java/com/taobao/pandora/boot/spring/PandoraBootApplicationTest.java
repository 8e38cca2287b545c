/*
 * Starts one application for all tests, with the server on a random port and management on a
 * separate free one. It then checks, over HTTP and in captured output, what the library adds. Two
 * more starts must fail, one for an unsafe management port and one for a bean failure.
 */
package com.taobao.pandora.boot.spring;

import com.taobao.pandora.boot.spring.mvc.StatusTaobaoController;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.embedded.EmbeddedWebApplicationContext;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.SocketUtils;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.fail;

/**
 * The library as an application gets it: Spring Boot loads its parts from spring.factories.
 */
public class PandoraBootApplicationTest {

    @Configuration
    @EnableAutoConfiguration
    static class App {
    }

    @ClassRule
    public static final OutputCapture output = new OutputCapture();

    private static ConfigurableApplicationContext context;
    private static String server;
    private static String management;
    private final TestRestTemplate rest = new TestRestTemplate();

    @BeforeClass
    public static void start() {
        // The management URL needs its port up front; the server's port, 0 here, is read back from
        // the embedded container.
        int managementPort = SocketUtils.findAvailableTcpPort();
        context = new SpringApplicationBuilder(App.class).run("--server.port=0",
            "--management.port=" + managementPort, "--management.security.enabled=false");
        server = "http://localhost:" + ((EmbeddedWebApplicationContext) context).getEmbeddedServletContainer().getPort();
        management = "http://localhost:" + managementPort;
    }

    @AfterClass
    public static void stop() {
        context.close();
    }

    @Test
    public void statusPageAnswersByTheMarkerResource() throws Exception {
        assertEquals("success", rest.getForObject(server + "/status.taobao", String.class));

        Thread thread = Thread.currentThread();
        ClassLoader original = thread.getContextClassLoader();
        // A loader with no URLs and no parent finds nothing, so the 404 shows the controller looks
        // its marker up through the context class loader.
        thread.setContextClassLoader(new URLClassLoader(new URL[0], null));
        try {
            ResponseEntity<String> response = context.getBean(StatusTaobaoController.class).statusTaobao();
            assertEquals(HttpStatus.NOT_FOUND, response.getStatusCode());
        } finally {
            // Restored in finally so that a failure still leaves later tests with the usual
            // loader.
            thread.setContextClassLoader(original);
        }
    }

    @Test
    public void managementPortServesPandoraInfoAndClassLoaders() {
        assertThat(rest.getForObject(management + "/pandora", String.class), containsString("\"lazyExport\":"));
        assertThat(rest.getForObject(management + "/info", String.class), containsString("\"pandora\":{\"sarLocation\""));
        assertThat(rest.getForObject(management + "/classloader", String.class), containsString("\"parents\":"));
        // App comes from the compiled test classes, so its reported code source names
        // test-classes.
        assertThat(rest.getForObject(management + "/classloader/getClass?name=" + App.class.getName(), String.class),
            containsString("test-classes"));
    }

    @Test
    public void logbackConfigConflictIsReported() {
        assertThat(output.toString(), containsString("both found logback.xml and logback-spring.xml"));
    }

    @Test
    public void unsafeManagementPortStopsTheStart() {
        try {
            // isSafe(9, 9) is false, so this start must throw with the message checked below.
            new SpringApplicationBuilder(App.class).run("--server.port=9", "--management.port=9");
            fail();
        } catch (Exception e) {
            assertThat(e.getMessage(), containsString("spring management port is not safe!"));
        }
    }

    @Configuration
    static class DiamondDown {
        @Bean
        public Object diamond() {
            // Bean creation fails with this message; the test expects the analysis for it in the
            // captured output.
            throw new IllegalStateException(
                "java.lang.NoClassDefFoundError: Could not initialize class com.taobao.diamond.client.impl.DiamondEnvRepo");
        }
    }

    @Test
    public void diamondConnectFailureIsAnalysed() {
        try {
            // Starts without a web server, so only the bean failure can stop the start.
            new SpringApplicationBuilder(DiamondDown.class).web(false).run();
            fail();
        } catch (Exception e) {
            // Spring Boot prints failure analyses as it rethrows, so the report is checked in the
            // output, not in the exception.
            assertThat(output.toString(), containsString("Diamond client can not connect to Diamond Server."));
        }
    }
}
