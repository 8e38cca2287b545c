/*
 * Collects the sar location, the lazy-export flag and the startup time from system properties and
 * the PandoraBootInfo MBean into an ordered map. lazyExport is true only when the property reads
 * true, ignoring case.
 */
package com.taobao.pandora.boot.spring;

import com.taobao.pandora.boot.loader.jmx.mbean.PandoraBootInfo;
import com.taobao.pandora.boot.loader.util.PandoraLazyExportUtils;

import io.pandora.loader.util.SarLoaderUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class PandoraUtils {

    public static Map<String, Object> pandoraInfo() {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("sarLocation", System.getProperty(SarLoaderUtils.PANDORA_LOCATION));
        info.put("lazyExport", Boolean.getBoolean(PandoraLazyExportUtils.PANDORA_LAZY_EXPORT));
        info.put("startupTime", PandoraBootInfo.instance().getStartupTime());
        return info;
    }
}
