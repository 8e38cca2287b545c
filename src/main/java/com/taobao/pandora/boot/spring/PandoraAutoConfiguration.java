/*
 * Imports PandoraInfoContributorAutoConfiguration only when EndpointAutoConfiguration is present,
 * the application is a web application and InfoContributor is on the classpath. The nested class
 * exists only to carry the last two conditions and the import.
 */
package com.taobao.pandora.boot.spring;

import org.springframework.boot.actuate.autoconfigure.EndpointAutoConfiguration;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnClass(EndpointAutoConfiguration.class)
public class PandoraAutoConfiguration {

    @ConditionalOnWebApplication
    @ConditionalOnClass(name = "org.springframework.boot.actuate.info.InfoContributor")
    @ImportAutoConfiguration(PandoraInfoContributorAutoConfiguration.class)
    public static class ImportPandoraInfo {

    }
}
