/*
 * Wraps android.util.Log at four levels, each dropping the message unless the shared static flag
 * is on. The flag starts false, so anything logged before setDebuggable(true) is lost.
 */
package com.galrinor.log;

import android.util.Log;

/**
 * Logs only while debuggable; BaseMain sets it from the manifest debuggable flag.
 */
public class MyLog {
    /**
     * One process-wide switch read by every level method.
     */
    private static boolean sDebuggable = false;

    public static void setDebuggable(boolean debuggable) {
        sDebuggable = debuggable;
    }

    public static void d(String tag, String msg) {
        if (sDebuggable) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sDebuggable) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sDebuggable) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (sDebuggable) {
            Log.v(tag, msg);
        }
    }
}
