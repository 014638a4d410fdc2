/*
 * Wraps Android logging and prefixes every tag with a fixed string. String.valueOf turns a null
 * message into the text null.
 */
package com.zennoto.videophone;

import android.util.Log;

/** 日志：统一加前缀，便于 logcat 过滤。 */
public final class Logx {

    private static final String PREFIX = "VP.";

    private Logx() { }

    public static void i(String tag, String msg) { Log.i(PREFIX + tag, String.valueOf(msg)); }

    public static void w(String tag, String msg) { Log.w(PREFIX + tag, String.valueOf(msg)); }

    public static void e(String tag, String msg, Throwable t) { Log.e(PREFIX + tag, String.valueOf(msg), t); }
}
