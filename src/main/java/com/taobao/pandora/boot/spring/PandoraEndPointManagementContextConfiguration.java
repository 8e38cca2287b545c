/*
 * Registers PandoraEndPoint in the management context when the qos Command class is on the
 * classpath, the pandora endpoint is enabled, and no PandoraEndPoint bean is already defined, so
 * an application-defined endpoint takes its place.
 */
package com.taobao.pandora.boot.spring;

import org.springframework.boot.actuate.autoconfigure.ManagementContextConfiguration;
import org.springframework.boot.actuate.condition.ConditionalOnEnabledEndpoint;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;

@ConditionalOnClass(name = "com.taobao.pandora.qos.domain.Command")
@ManagementContextConfiguration
public class PandoraEndPointManagementContextConfiguration {

    /**
     * pandora endpoint bean.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnEnabledEndpoint("pandora")
    public PandoraEndPoint pandoraEndPoint() {
        return new PandoraEndPoint();
    }

}
