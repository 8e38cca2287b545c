/*
 * Serves a liveness check whose answer depends only on whether the thread's context class loader
 * can see META-INF/resources/status.taobao.
 */
package com.taobao.pandora.boot.spring.mvc;

import java.io.IOException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 状态检查接口，存在 META-INF/resources/status.taobao 资源时返回 success
 */
@Controller
public class StatusTaobaoController {
    private static final Logger logger = LoggerFactory.getLogger(StatusTaobaoController.class);

    @RequestMapping("/status.taobao")
    public ResponseEntity<String> statusTaobao() throws IOException {
        // Only the presence of the resource matters; its contents are never read, and the result
        // depends on which loader the request thread carries.
        URL resource = Thread.currentThread().getContextClassLoader().getResource("META-INF/resources/status.taobao");
        if (resource != null) {
            return ResponseEntity.status(HttpStatus.OK).body("success");
        }
        String errorMsg = "StatusTaobaoController can not found META-INF/resources/status.taobao, please check app status.";
        // Every failed probe logs at error level, so a load balancer polling a missing marker
        // repeats this message each time.
        logger.error(errorMsg);
        return ResponseEntity.status(HttpStatus.NOT_FOUND).body(errorMsg);
    }
}
