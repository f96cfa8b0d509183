/*
 * Holds app-wide logging helpers that write info and debug lines under one shared tag, plus a
 * mutable static flag that any code may read or change.
 */
package app.location;

import android.util.Log;

public final class AppSettings {

    private static final String TAG = "App";

    /**
     * Reset to false by Application on every process start.
     */
    public static boolean previousConnectedTag = false;

    private AppSettings() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }
}
