/*
 * Exposes class loader diagnostics as an actuator MVC endpoint, each handler passing its request
 * straight to a ClassLoaderInfoUtils method and returning that result as the response body, with
 * settings bound from the endpoints.classloader prefix.
 */
package com.taobao.pandora.boot.spring.classloader;

import com.taobao.pandora.boot.spring.ClassLoaderInfoUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.boot.actuate.endpoint.mvc.AbstractMvcEndpoint;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@ConfigurationProperties("endpoints.classloader")
public class ClassLoaderEndPoint extends AbstractMvcEndpoint {

    public ClassLoaderEndPoint() {
        // The second argument marks the endpoint sensitive, so actuator security may demand
        // authentication before any handler here runs.
        super("/classloader", true);
    }

    /**
     * A mapping with no path answers requests to the endpoint root itself.
     */
    @RequestMapping
    @ResponseBody
    public Map<String, Object> invoke() {
        return ClassLoaderInfoUtils.info();
    }

    @RequestMapping("system")
    @ResponseBody
    public Map<String, Object> systemClassLoader() {
        return ClassLoaderInfoUtils.systemClassLoader();
    }

    @RequestMapping("getResource")
    @ResponseBody
    public String getResource(@RequestParam("name") String name) {
        return ClassLoaderInfoUtils.getResource(name);
    }

    @RequestMapping("getResources")
    @ResponseBody
    public List<String> getResources(@RequestParam("name") String name) throws IOException {
        return ClassLoaderInfoUtils.getResources(name);
    }

    @RequestMapping("getClass")
    @ResponseBody
    public Map<String, Object> getClass(@RequestParam("name") String name) throws ClassNotFoundException {
        return ClassLoaderInfoUtils.getClass(name);
    }
}
