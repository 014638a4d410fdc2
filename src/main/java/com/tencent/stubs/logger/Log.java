package com.tencent.stubs.logger;

/**
 * App 日志输出
 */
public final class Log {

    private static final String DEFAULT_TAG = "WMPF";

    /**
     * 日志输出接口。
     */
    public static interface Logger {
    }

    /**
     * This is a static-only utility and is never instantiated.
     */
    private Log() {

    }

    /**
     * Send a VERBOSE log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     * activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void v(String tag, String msg) {
        android.util.Log.v(safe(tag), safe(msg));
    }

    /**
     * Send a VERBOSE log message with arguments.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     * activity where the log call occurs.
     * @param format The message format string; each {@code {}} is replaced by the next argument
     * @param args The list of arguments passed to the formatter. If there are more arguments than
     * required by format, additional arguments are ignored.
     */
    public static void v(String tag, String format, Object... args) {
        // These overloads use "{}" placeholders, not printf-style "%s". Unmatched percent signs
        // are copied literally.
        android.util.Log.v(safe(tag), format(format, args));
    }

    /**
     * Send a DEBUG log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     * activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void d(String tag, String msg) {
        android.util.Log.d(safe(tag), safe(msg));
    }

    /**
     * Send a DEBUG log message with arguments.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     * activity where the log call occurs.
     * @param format The message format string; each {@code {}} is replaced by the next argument
     * @param args The list of arguments passed to the formatter. If there are more arguments than
     * required by format, additional arguments are ignored.
     */
    public static void d(String tag, String format, Object... args) {
        android.util.Log.d(safe(tag), format(format, args));
    }

    /**
     * Send an INFO log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     * activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void i(String tag, String msg) {
        android.util.Log.i(safe(tag), safe(msg));
    }

    /**
     * Send an INFO log message with arguments.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     * activity where the log call occurs.
     * @param format The message format string; each {@code {}} is replaced by the next argument
     * @param args The list of arguments passed to the formatter. If there are more arguments than
     * required by format, additional arguments are ignored.
     */
    public static void i(String tag, String format, Object... args) {
        android.util.Log.i(safe(tag), format(format, args));
    }

    /**
     * Send a WARN log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     * activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void w(String tag, String msg) {
        android.util.Log.w(safe(tag), safe(msg));
    }

    /**
     * Send a WARN log message with arguments.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     * activity where the log call occurs.
     * @param format The message format string; each {@code {}} is replaced by the next argument
     * @param args The list of arguments passed to the formatter. If there are more arguments than
     * required by format, additional arguments are ignored.
     */
    public static void w(String tag, String format, Object... args) {
        android.util.Log.w(safe(tag), format(format, args));
    }

    /**
     * Send a WARN log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     * activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(safe(tag), safe(msg), tr);
    }

    /**
     * Send an ERROR log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     * activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void e(String tag, String msg) {
        android.util.Log.e(safe(tag), safe(msg));
    }

    /**
     * Send an ERROR log message with arguments.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     * activity where the log call occurs.
     * @param format The message format string; each {@code {}} is replaced by the next argument
     * @param args The list of arguments passed to the formatter. If there are more arguments than
     * required by format, additional arguments are ignored.
     */
    public static void e(String tag, String format, Object... args) {
        android.util.Log.e(safe(tag), format(format, args));
    }

    /**
     * Send a ERROR log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     * activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(safe(tag), safe(msg), tr);
    }

    /**
     * Null tags and messages are logged as empty strings and never reach android.util.Log as null.
     */
    private static String safe(String input) {
        return input == null ? "" : input;
    }

    /**
     * Each "{}" is replaced by the next argument, in order. For example, format("a{}b{}", 1) gives
     * "a1b{}". Extra placeholders stay literal, and extra arguments are ignored. A null argument
     * is appended as "null".
     */
    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        // With no arguments the format comes back unchanged, so any "{}" stays in the text. A null
        // format gives "".
        if (args == null || args.length == 0) {
            return format;
        }
        int i = 0;
        int j = 0;
        // The extra 32 chars are headroom for the substituted arguments. The builder grows if that
        // is not enough.
        final StringBuilder builder = new StringBuilder(format.length() + 32);
        while (i < format.length()) {
            // A '{' not directly followed by '}', including one at the very end, is copied as is.
            if ((format.charAt(i) == '{') //
                    && (i + 1 < format.length()) //
                    && (format.charAt(i + 1) == '}') //
                    && (j < args.length)) {
                builder.append(args[j]);
                i += 2;
                j++;
            } else {
                builder.append(format.charAt(i));
                i++;
            }
        }
        return builder.toString();
    }

    /**
     * The default tag is never applied automatically. A null tag is logged as an empty tag, not as
     * this one.
     */
    public static String getDefaultTag() {
        return DEFAULT_TAG;
    }
}
