package common.log;

import android.util.Log;

/**
 * The app's one logging facade: every tag and message goes to android.util.Log once the debug mode is on.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "itag";

    /** Set by the hidden debug mode (ui/main/DebugModeLongClickListener): nothing is logged until then. */
    public static boolean enabled;

    /** With {@link #enabled}, debug-level messages go out too. */
    public static boolean verbose;

    private Logger() {
    }

    public static void debug(String tag, String msg) {
        if (enabled && verbose) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void write(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    /** Logs the parts joined by a space. */
    public static void log(String[] parts) {
        debug(DEFAULT_TAG, join(parts));
    }

    /** Logs a tag's address and its event. */
    public static void record(String[] parts) {
        debugAll(parts);
    }

    public static void debugAll(String[] parts) {
        debug(DEFAULT_TAG, join(parts));
    }

    private static String join(String[] parts) {
        return parts == null ? "null" : String.join(" ", parts);
    }
}
