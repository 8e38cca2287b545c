package com.taobao.pandora.boot.common.utils;

/**
 * Logs to the console before any logging system is set up: one line a call, its level marked
 * with an ANSI colour, every {@code {}} in the message replaced by the next argument.
 */
public class AnsiLog {

    public static void info(String msg, Object... args) {
        log("\u001B[32mINFO\u001B[0m", msg, args);
    }

    public static void warn(String msg, Object... args) {
        log("\u001B[33mWARN\u001B[0m", msg, args);
    }

    public static void error(String msg, Object... args) {
        log("\u001B[31mERROR\u001B[0m", msg, args);
    }

    private static void log(String level, String msg, Object... args) {
        StringBuilder sb = new StringBuilder("[").append(level).append("] ");
        int from = 0;
        for (Object arg : args) {
            int at = msg.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(msg, from, at).append(arg);
            from = at + 2;
        }
        System.out.println(sb.append(msg.substring(from)));
    }
}
