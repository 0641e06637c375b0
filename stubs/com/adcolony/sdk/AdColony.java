// Stand-in for the AdColony SDK's AdColony: configure, the reward listener, and requests answered on the main looper (an empty zone id is not filled).
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdColony {

    private static AdColonyRewardListener s_rewardListener = null;

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        s_rewardListener = listener;
        return true;
    }

    static AdColonyRewardListener getRewardListener() {
        return s_rewardListener;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(zoneId)) {
                listener.onRequestNotFilled(new AdColonyZone());
            } else {
                listener.onRequestFilled(new AdColonyInterstitial(listener, zoneId));
            }
        });
        return true;
    }
}
