/*
 * Routes debug and error messages to android.util.Log only while a constant switch is on.
 */
package com.belledor.downloadmanager.util;

public class Log {
    /**
     * While this stays false, both methods drop every message.
     */
    private static final boolean DEBUG = false;

    public static void d(String tag, String msg) {
        if(DEBUG)
            android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if(DEBUG)
            android.util.Log.e(tag, msg);
    }
}
