/*
 * Starts a Pandora Boot application and later records how long startup took. run either only
 * initializes logging, when SarLoaderUtils.unneedLoadSar() is true, or checks the classpath for
 * nested fat jars, enables lazy export and relaunches main through ReLaunchMainLauncher.
 * markStartupAndWait measures the time since SarLoaderUtils.t1(), publishes it through
 * PandoraBootInfo and Health, optionally waits, and then ends the JVM with exit code 0.
 */
package com.taobao.pandora.boot;

import com.taobao.pandora.boot.common.utils.AnsiLog;
import com.taobao.pandora.boot.loader.ReLaunchMainLauncher;
import com.taobao.pandora.boot.loader.jmx.mbean.Health;
import com.taobao.pandora.boot.loader.jmx.mbean.PandoraBootInfo;
import com.taobao.pandora.boot.loader.util.PandoraLazyExportUtils;
import com.taobao.pandora.boot.logconfig.LogConfigUtil;
import com.taobao.pandora.boot.spring.BootInfClassesDetector;

import io.pandora.loader.util.SarLoaderUtils;

import org.apiguardian.api.API;

@API(status = API.Status.EXPERIMENTAL)
public class PandoraApplication {

    public PandoraApplication run(String... args) {
        if (SarLoaderUtils.unneedLoadSar()) {
            LogConfigUtil.initLoggingSystem();
            return this;
        }
        // detect fat jar
        BootInfClassesDetector.detect();
        // prepare config
        PandoraLazyExportUtils.tryEnablePandoraLazyExport();
        // to launch
        try {
            ReLaunchMainLauncher.launch(args, false);
            return this;
        } catch (Throwable t) {
            // Any Throwable from the relaunch, Errors included, is wrapped so callers get one
            // unchecked exception with the cause kept.
            throw new RuntimeException("failed to launch pandora application", t);
        }
    }

    public void markStartupAndWait() {
        long t1 = SarLoaderUtils.t1();
        long t2 = System.nanoTime();
        // t1 is subtracted from a System.nanoTime reading, so the difference is in nanoseconds,
        // and integer division by 1,000,000 truncates it to milliseconds: 2,345,678,901 ns gives
        // 2345 ms.
        long costMs = (t2 - t1) / 1000000;
        AnsiLog.info("Service(pandora boot) startup in " + costMs + " ms");
        PandoraBootInfo.instance().setStartupTime(costMs);
        Health.markStartup();

        // Waiting is on by default; only a value equal to true, ignoring case, keeps it, and any
        // other value goes straight to exit.
        if ("true".equalsIgnoreCase(System.getProperty("pandora.boot.wait", "true"))) {
            try {
                Health.markAwait();
                AnsiLog.info("Service(pandora boot) receive shutdown command, ready to shutdown...");
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached after markAwait returns or when waiting is off; an InterruptedException instead
        // propagates as a RuntimeException and skips this exit.
        System.exit(0);
    }
}
