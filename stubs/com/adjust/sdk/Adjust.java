// Stand-in for the Adjust SDK's Adjust: starts from a config, follows resume/pause, queues tracked events in memory and logs them; the adid is a stable per-install id once onCreate ran.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";
    private static final String PREFS = "adjust_sdk";
    private static final String KEY_ADID = "adid";

    private static volatile String sAdid = null;
    private static boolean sActive = false;
    private static final List<AdjustEvent> sEventQueue = Collections.synchronizedList(new ArrayList<AdjustEvent>());
    private static final Map<String, String> sSessionCallbackParameters = new LinkedHashMap<String, String>();

    public static synchronized void onCreate(AdjustConfig config) {
        if (config.appToken == null || config.appToken.isEmpty()) {
            Log.e(TAG, "Missing app token, Adjust not started");
            return;
        }
        SharedPreferences prefs = config.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String adid = prefs.getString(KEY_ADID, null);
        if (adid == null) {
            // The stub makes the adid locally as a saved random id, so it is set once onCreate
            // runs. The Adjust SDK receives the adid from its servers and returns null until then.
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ADID, adid).commit();
        }
        sAdid = adid;
        Log.d(TAG, "Started with app token " + config.appToken + " in " + config.environment + " environment");
    }

    public static synchronized void onResume() {
        sActive = true;
        Log.d(TAG, "Session resumed");
    }

    public static synchronized void onPause() {
        sActive = false;
        Log.d(TAG, "Session paused");
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (sAdid == null) {
            Log.e(TAG, "Adjust not started, event dropped: " + event);
            return;
        }
        // Only queued and logged here; the Adjust SDK sends events to its servers.
        sEventQueue.add(event);
        Log.d(TAG, "Event queued (" + (sActive ? "active" : "paused") + " session, session parameters "
                + sSessionCallbackParameters + "): " + event);
    }

    public static synchronized void addSessionCallbackParameter(String key, String value) {
        sSessionCallbackParameters.put(key, value);
        Log.d(TAG, "Session callback parameter " + key + "=" + value);
    }

    public static String getAdid() {
        return sAdid;
    }

    public static List<AdjustEvent> getQueuedEvents() {
        return sEventQueue;
    }
}
