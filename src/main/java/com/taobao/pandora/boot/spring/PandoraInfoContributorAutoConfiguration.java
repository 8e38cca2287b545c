/*
 * Adds a pandora entry, holding PandoraUtils.pandoraInfo(), to the actuator info output when the
 * pandora info contributor is enabled. The configuration is ordered after project info
 * auto-configuration and before endpoint auto-configuration.
 */
package com.taobao.pandora.boot.spring;

import org.springframework.boot.actuate.autoconfigure.ConditionalOnEnabledInfoContributor;
import org.springframework.boot.actuate.autoconfigure.EndpointAutoConfiguration;
import org.springframework.boot.actuate.info.SimpleInfoContributor;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.info.ProjectInfoAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

@Configuration
@AutoConfigureAfter(ProjectInfoAutoConfiguration.class)
@AutoConfigureBefore(EndpointAutoConfiguration.class)
public class PandoraInfoContributorAutoConfiguration {

    /**
     * Ten steps after the highest precedence, so this contributor sorts near the front while
     * leaving room for up to ten values ahead of it.
     */
    public static final int DEFAULT_ORDER = Ordered.HIGHEST_PRECEDENCE + 10;

    @Bean
    @ConditionalOnEnabledInfoContributor("pandora")
    @Order(DEFAULT_ORDER)
    public SimpleInfoContributor pandoraInfoContributor() {
        // The info map is taken once, when the bean is created, and the contributor keeps
        // returning that same map on later info requests.
        return new SimpleInfoContributor("pandora", PandoraUtils.pandoraInfo());
    }
}
