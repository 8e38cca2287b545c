/*
 * Turns a failure whose message reports that the Diamond environment class could not be
 * initialized into a Spring Boot failure analysis with network advice; any other failure gets no
 * analysis.
 */
package com.taobao.pandora.boot.spring.analyzer;

import org.springframework.boot.diagnostics.AbstractFailureAnalyzer;
import org.springframework.boot.diagnostics.FailureAnalysis;

public class DiamondFailureAnalyzer extends AbstractFailureAnalyzer<Throwable> {
    @Override
    protected FailureAnalysis analyze(Throwable rootFailure, Throwable cause) {
        // Because the type parameter is Throwable, the cause passed in is the top-level failure
        // itself, so only its own message is searched for the text.
        String errorMessage = cause.getMessage();
        if (errorMessage != null && errorMessage.contains(
                "java.lang.NoClassDefFoundError: Could not initialize class com.taobao.diamond.client.impl" +
                        ".DiamondEnvRepo")) {
            return new FailureAnalysis("Diamond client can not connect to Diamond Server.",
                    "Check the network environment and check if you are using VPN or AliLang network acceleration"
                            + "(\u963F\u91CC\u90CE \u7F51\u7EDC\u52A0\u901F)", cause);
        }
        // Null tells Spring Boot this analyzer does not apply, leaving the failure to other
        // analyzers or the default report.
        return null;
    }
}
