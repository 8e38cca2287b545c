/*
 * Wraps a Spring Boot start between PandoraBootstrap.run and PandoraBootstrap.markStartupAndWait,
 * so startup is marked only once the application context is up.
 */
package com.taobao.pandora.boot.example;

import com.taobao.pandora.boot.PandoraBootstrap;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        PandoraBootstrap.run(args);
        SpringApplication.run(ExampleApplication.class, args);
        PandoraBootstrap.markStartupAndWait();
    }
}
