// Stand-in for the Cocos Analytics SDK's log (obfuscated name kept): errors, failures and debug lines to Android's log.
package com.cocos.analytics.c;

import android.util.Log;

public final class b {
    private static final String TAG = "CocosAnalytics";

    private b() {
    }

    public static void a(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void b(String message) {
        Log.e(TAG, message);
    }

    public static void c(String message) {
        Log.d(TAG, message);
    }
}
