package com.tencent.mm.ipcinvoker.tools;

/**
 * IPC layer log: formats "{}" placeholders as the project's logger does, by handing on to it.
 */
public final class Log {

    private Log() { }

    public static void i(String tag, String format, Object... args) {
        com.tencent.stubs.logger.Log.i(tag, format, args);
    }

    public static void w(String tag, String format, Object... args) {
        com.tencent.stubs.logger.Log.w(tag, format, args);
    }
}
