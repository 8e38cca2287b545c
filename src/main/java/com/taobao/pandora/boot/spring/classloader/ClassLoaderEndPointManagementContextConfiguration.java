/*
 * Registers the class loader endpoint in the management context only when no bean of that type
 * already exists and the endpoint named pandora is enabled.
 */
package com.taobao.pandora.boot.spring.classloader;

import org.springframework.boot.actuate.autoconfigure.ManagementContextConfiguration;
import org.springframework.boot.actuate.condition.ConditionalOnEnabledEndpoint;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;

@ManagementContextConfiguration
public class ClassLoaderEndPointManagementContextConfiguration {
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnEnabledEndpoint(value = "pandora")
    public ClassLoaderEndPoint classLoaderEndPoint() {
        return new ClassLoaderEndPoint();
    }
}
