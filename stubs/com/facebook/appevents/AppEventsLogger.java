// Stand-in for the Facebook SDK's AppEventsLogger: logs app activation and keeps the push registration id it is given so it can be read back.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private static volatile String sPushNotificationsRegistrationId = null;

    public static void activateApp(Context context) {
        Log.d(TAG, "activateApp " + context.getPackageName());
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivateApp " + context.getPackageName());
    }

    public static void setPushNotificationsRegistrationId(String registrationId) {
        sPushNotificationsRegistrationId = registrationId;
        Log.d(TAG, "push notifications registration id set");
    }

    public static String getPushNotificationsRegistrationId() {
        return sPushNotificationsRegistrationId;
    }
}
