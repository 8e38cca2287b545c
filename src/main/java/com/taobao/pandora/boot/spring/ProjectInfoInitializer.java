/*
 * Runs as an ApplicationContextInitializer. It reads JVM system properties first and the context
 * environment second, then writes the chosen name back as JVM-wide system properties, so later
 * System.getProperty calls see matching values.
 */
package com.taobao.pandora.boot.spring;

import com.taobao.pandora.boot.common.utils.AnsiLog;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.util.StringUtils;

/**
 * 支持project.name和spring.application.name两者之一配置
 * ApplicationContextInitializer实现默认名字分发的策略，`-D` arguments > application.properties(application.yml)：
 * 1. 如果配置了-Dproject.name，则设置spring.application.name，取自project.name；
 * 2. 如果不存在-Dproject.name只存在-Dspring.application.name，则设置project.name，取自spring.application.name；
 * 3. 如果都不存在，取本地配置文件中的project.name配置，如果存在则分别设置-Dproject.name 和 -Dspring.application.name；
 * 4. 如果本地配置文件的project.name不存在，则取本地配置文件中的spring.application.name配置，如果存在则分别设置-Dproject.name 和 -Dspring.application.name；
 * 5. 如果上述方式均不存在，则设置默认名字为 pb-default-project-name 。
 */
@Order(1)
public class ProjectInfoInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    private static final String PROJECT_NAME = "project.name";
    private static final String SPRING_APPLICATION_NAME = "spring.application.name";

    private static final String DEFAULT_PROJECT_NAME = "pb-default-project-name";
    /**
     * Only a value equal to true, ignoring case, skips the initializer; an unset or any other
     * value runs it.
     */
    private static final String skipProjectInfoInitializer = "skipProjectInfoInitializer";

    @Override
    public void initialize(ConfigurableApplicationContext context) {
        if (Boolean.parseBoolean(System.getProperty(skipProjectInfoInitializer, "false"))) {
            System.out.println("Skip ProjectInfoInitializer.");
            return;
        }
        ConfigurableEnvironment environment = context.getEnvironment();
        String _dProjectName = System.getProperty(PROJECT_NAME);
        // Spring's standard environment also exposes JVM system properties, so these values can
        // equal the -D ones. The -D branches are tested first, so the environment branches act
        // only when neither -D value has text.
        String envProjectName = environment.getProperty(PROJECT_NAME);
        String _dApplicationName = System.getProperty(SPRING_APPLICATION_NAME);
        String envApplicationName = environment.getProperty(SPRING_APPLICATION_NAME);

        //优先使用-D中的属性
        if (StringUtils.hasText(_dProjectName)) {
            System.setProperty(SPRING_APPLICATION_NAME, _dProjectName);
            System.out.println(
                "Configure -Dspring.application.name from -Dproject.name " + _dProjectName);
        } else if (StringUtils.hasText(_dApplicationName)) {
            System.setProperty(PROJECT_NAME, _dApplicationName);
            System.out.println(
                "Configure -Dproject.name from -Dspring.application.name " + _dApplicationName);
        } else if (StringUtils.hasText(envProjectName)) {
            System.setProperty(PROJECT_NAME, envProjectName);
            System.setProperty(SPRING_APPLICATION_NAME, envProjectName);
            System.out.println(
                "Both configure -Dproject.name and -Dspring.application.name from spring environment project.name "
                    + envProjectName);
        } else if (StringUtils.hasText(envApplicationName)) {
            System.setProperty(PROJECT_NAME, envApplicationName);
            System.setProperty(SPRING_APPLICATION_NAME, envApplicationName);
            System.out.println(
                "Both configure -Dproject.name and -Dspring.application.name from spring environment spring.application.name "
                    + envApplicationName);
        } else {
            // Both properties get the same default, so from here on each resolves to one non-empty
            // name.
            System.setProperty(PROJECT_NAME, DEFAULT_PROJECT_NAME);
            System.setProperty(SPRING_APPLICATION_NAME, DEFAULT_PROJECT_NAME);
            AnsiLog.warn("Cann't find project.name/spring.application.name, so set to: "
                         + DEFAULT_PROJECT_NAME
                         + ", you can set them through application.properties or -D argument.");
        }
    }

}
