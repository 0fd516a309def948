/*
 * Sends all app logging to android.util.Log under the single TAG, so logcat can filter on it.
 * Several names map to each level: d, debug and log all write at debug level, i, info and event at
 * info, and verbose and trace at verbose.
 */
package logging;

import android.util.Log;

/**
 * The app's log: every message goes to logcat under one tag, at the level the method names.
 */
public class Logger {
    private static final String TAG = "MyLottoSA";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void event(String message) {
        Log.i(TAG, message);
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    public static void trace(String message) {
        Log.v(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
