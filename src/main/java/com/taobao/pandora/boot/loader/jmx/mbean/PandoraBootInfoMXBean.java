/*
 * Management interface of PandoraBootInfo: the read-only StartupTime attribute.
 */
package com.taobao.pandora.boot.loader.jmx.mbean;

public interface PandoraBootInfoMXBean {
    long getStartupTime();
}
