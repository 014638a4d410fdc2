package com.tencent.mm.ipcinvoker.tools;

/**
 * IPC layer log: formats printf-style ("%s"), as its callers write, and hands the line on to the
 * project's logger.
 */
public final class Log {

    private Log() { }

    public static void i(String tag, String format, Object... args) {
        com.tencent.stubs.logger.Log.i(tag, String.format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        com.tencent.stubs.logger.Log.w(tag, String.format(format, args));
    }
}
