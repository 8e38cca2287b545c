/*
 * Stops a web application from starting when its server port and management port fail
 * ManagementPortUtils.isSafe. The outer configuration applies only in web applications that have
 * ManagementServerProperties on the classpath and where spring.managementSecurityDecetor.enabled
 * is true or absent. It then imports ManagementSecurityDecetor, whose check runs once both
 * property beans have been injected.
 */
package com.taobao.pandora.boot.spring;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.actuate.autoconfigure.ManagementServerProperties;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

@Configuration
@ConditionalOnWebApplication
@Order(Ordered.LOWEST_PRECEDENCE)
@ConditionalOnClass(name = "org.springframework.boot.actuate.autoconfigure.ManagementServerProperties")
@ConditionalOnProperty(name = "spring.managementSecurityDecetor.enabled", havingValue = "true", matchIfMissing = true)
@Import({
    ManagementSecurityAutoConfiguration.ManagementSecurityDecetor.class
})
public class ManagementSecurityAutoConfiguration {

    // Throwing from afterPropertiesSet makes bean creation fail, so an unsafe port pair aborts
    // context startup rather than only logging.
    public static class ManagementSecurityDecetor implements InitializingBean {
        private final static Logger logger = LoggerFactory.getLogger(ManagementSecurityDecetor.class);
        @Autowired
        private ManagementServerProperties managementServerProperties;

        @Autowired
        private ServerProperties           serverProperties;

        @Override
        public void afterPropertiesSet() throws Exception {
            if (!ManagementPortUtils.isSafe(serverProperties.getPort(),
                                            managementServerProperties.getPort())) {
                // The ports are read again here so the log shows the exact pair that failed before
                // the exception is thrown.
                logger.error("server.port: {}, management.port:{}, is not safe!",
                             serverProperties.getPort(),
                             managementServerProperties.getPort());
                throw new IllegalArgumentException(
                                                   "spring management port is not safe! please add management.port=7002 into application.properties.");
            }
        }
    }

}
