/*
 * Serves the map returned by PandoraUtils.pandoraInfo() at the /pandora actuator path; settings
 * under endpoints.pandora bind to this bean.
 */
package com.taobao.pandora.boot.spring;

import java.util.Map;

import org.springframework.boot.actuate.endpoint.mvc.AbstractMvcEndpoint;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@ConfigurationProperties("endpoints.pandora")
public class PandoraEndPoint extends AbstractMvcEndpoint {
    public PandoraEndPoint() {
        // The second argument marks the endpoint as not sensitive.
        super("/pandora", false);
    }

    @RequestMapping
    @ResponseBody
    public Map<String, Object> invoke() {
        return PandoraUtils.pandoraInfo();
    }
}
