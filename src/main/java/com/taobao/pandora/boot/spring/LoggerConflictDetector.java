/*
 * At bean initialization, looks up log4j.properties, log4j.xml, logback.xml and logback-spring.xml
 * across the whole classpath and logs errors for conflicts without failing startup. The bean is
 * active unless spring.logger-conflict-detector.enabled is set to something other than true. Each
 * file name is first checked for duplicates on its own, then logback.xml and logback-spring.xml
 * are checked against each other.
 */
package com.taobao.pandora.boot.spring;

import com.taobao.pandora.boot.common.utils.AnsiLog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

@Configuration
@ConditionalOnProperty(name = "spring.logger-conflict-detector.enabled", havingValue = "true", matchIfMissing = true)
@Order(Ordered.HIGHEST_PRECEDENCE)
public class LoggerConflictDetector implements InitializingBean {

    @Override
    public void afterPropertiesSet() throws Exception {
        ClassLoader classLoader = LoggerConflictDetector.class.getClassLoader();

        // getResources collects matches from every jar and directory, so two jars that each ship
        // log4j.properties produce a list of two.
        List<URL> log4jProperties = toList(classLoader.getResources("log4j.properties"));
        checkMultiConfigFiles("log4j", log4jProperties);

        List<URL> log4jXmls = toList(classLoader.getResources("log4j.xml"));
        checkMultiConfigFiles("log4j", log4jXmls);

        List<URL> logbackXmls = toList(classLoader.getResources("logback.xml"));
        checkMultiConfigFiles("logback", logbackXmls);

        List<URL> logbackSpringXmls = toList(classLoader.getResources("logback-spring.xml"));
        checkMultiConfigFiles("logback", logbackSpringXmls);

        // This pair check fires even with a single copy of each file. URLs already listed as
        // duplicates above are printed again here.
        if (logbackSpringXmls.size() >= 1 && logbackXmls.size() >= 1) {
            AnsiLog.error("[LoggerConflictDetector] both found logback.xml and logback-spring.xml in classpath. " +
                          "In spring boot application, please keep logback-spring.xml only.");
            for (URL url : logbackXmls) {
                AnsiLog.error("[LoggerConflictDetector] found: " + url);
            }
            for (URL url : logbackSpringXmls) {
                AnsiLog.error("[LoggerConflictDetector] found: " + url);
            }
        }
    }

    private static void checkMultiConfigFiles(String loggerSystem, List<URL> resources) {
        // One copy is normal and only two or more are reported. The two log4j names are checked
        // separately, so one log4j.properties plus one log4j.xml is not flagged.
        if (resources.size() > 1) {
            AnsiLog.error("[LoggerConflictDetector] found {} has more than one config files.", loggerSystem);
            for (URL url : resources) {
                AnsiLog.error("[LoggerConflictDetector] found: " + url);
            }
        }
    }

    /**
     * Drains the enumeration into a new list; a null enumeration yields an empty list, so callers
     * can call size() without a null check.
     */
    private static <T> List<T> toList(Enumeration<T> resources) {
        ArrayList<T> result = new ArrayList<T>();
        if (resources != null) {
            while (resources.hasMoreElements()) {
                result.add(resources.nextElement());
            }
        }
        return result;
    }
}
