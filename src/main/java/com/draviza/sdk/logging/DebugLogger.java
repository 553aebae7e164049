/*
 * Singleton writing debug-level lines to logcat under the caller's tag, apart from CALogManager's
 * single-tag log.
 */
package com.draviza.sdk.logging;

import android.util.Log;

public class DebugLogger {

    private static DebugLogger instance;

    public static DebugLogger getInstance() {
        if (instance == null) {
            instance = new DebugLogger();
        }
        return instance;
    }

    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}
