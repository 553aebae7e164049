package com.draviza.mediation;

/**
 * The SDK's log: every line goes to android.util.Log under one tag.
 */
public class CALogManager {

    public enum LogType {
        INFO,
        ERROR
    }

    private static final String TAG = "DraviZa";
    // logcat cuts a line at about 4000 characters
    private static final int MAX_LINE = 4000;
    private static CALogManager instance;

    public static CALogManager Instance() {
        if (instance == null) {
            instance = new CALogManager();
        }
        return instance;
    }

    public void Log(LogType logType, String className, String method, String message, String value) {
        String line = className + " | " + method + " | " + message + value;
        if (logType == LogType.ERROR) {
            android.util.Log.e(TAG, line);
        } else {
            android.util.Log.i(TAG, line);
        }
    }

    /**
     * Logs a value that may pass logcat's line limit (request bodies, server answers) in parts.
     */
    public void SafeLog(LogType logType, String className, String method, String message, String value) {
        String text = String.valueOf(value);
        int start = 0;
        do {
            Log(logType, className, method, message, text.substring(start, Math.min(text.length(), start + MAX_LINE)));
            start += MAX_LINE;
        } while (start < text.length());
    }

    public static void printWarningMessage(String message) {
        android.util.Log.w(TAG, String.valueOf(message));
    }
}
