/*
 * At application start, removes from the JUL root logger each SLF4J bridge handler whose class
 * came from a loader other than the application's, so only a bridge loaded through the
 * application's own loader stays attached. It acts only when the application loader can see the
 * bridge class, and a system property turns it off.
 */
package com.taobao.pandora.boot.spring.logging;

import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.springframework.boot.context.event.ApplicationStartingEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.util.ClassUtils;

/**
 * {@code SLF4JBridgeHandler} 可能被其他类加载器加载，因此在这里移除
 */

public class SLF4JBridgeHandlerRemoveListener implements Ordered,
        ApplicationListener<ApplicationStartingEvent> {

    private static final String BRIDGE_HANDLER = "org.slf4j.bridge.SLF4JBridgeHandler";

    private static final String SKIP_REMOVE_SLF4JBRIDGEHANDLER = "skipRemoveSLF4JBridgeHandler";

    @Override
    public int getOrder() {
        // Runs very early among startup listeners, before any listener with a larger order value.
        return Ordered.HIGHEST_PRECEDENCE + 11;
    }

    @Override
    public void onApplicationEvent(ApplicationStartingEvent event) {
        // Setting -DskipRemoveSLF4JBridgeHandler=true skips removal; an absent or any other value
        // means removal runs.
        if (Boolean.parseBoolean(System.getProperty(SKIP_REMOVE_SLF4JBRIDGEHANDLER, "false"))) {
            System.out.println("Skip Remove SLF4JBridgeHandler.");
            return;
        }
        ClassLoader classLoader = event.getSpringApplication().getClassLoader();
        // If the application loader cannot see the bridge class, no handler is touched.
        if (isBridgeHandlerAvailable(classLoader)) {
            removeSLF4JBridgeHandlerFromOtherClassLoader(classLoader);
        }
    }

    private final boolean isBridgeHandlerAvailable(ClassLoader classLoader) {
        return ClassUtils.isPresent(BRIDGE_HANDLER, classLoader);
    }

    private void removeSLF4JBridgeHandlerFromOtherClassLoader(ClassLoader classLoader) {
        Logger rootLogger = LogManager.getLogManager().getLogger("");
        // The handlers come back as an array, so removing from the logger inside the loop does not
        // disturb the iteration.
        Handler[] handlers = rootLogger.getHandlers();
        for (int i = 0; i < handlers.length; i++) {
            Class<? extends Handler> handlerClass = handlers[i].getClass();
            ClassLoader handlerClassLoader = handlerClass.getClassLoader();
            // A null loader means the bootstrap loader, and such handlers are kept; matching is by
            // class name because the same class from another loader is a distinct type.
            if (handlerClassLoader != null && !handlerClassLoader.equals(classLoader)) {
                // 过滤SLF4J的Handler
                if (handlerClass.getName().equals(BRIDGE_HANDLER)) {
                    rootLogger.removeHandler(handlers[i]);
                }
            }
        }
    }
}
