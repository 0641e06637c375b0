// Stand-in for the AdColony SDK's AdColonyInterstitial: a filled ad; a show reports opened, the reward, then closed on the main looper.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {

    private final AdColonyInterstitialListener m_listener;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        m_listener = listener;
    }

    public boolean show() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> m_listener.onOpened(this));
        handler.post(() -> AdColony.getRewardListener().onReward(new AdColonyReward()));
        handler.post(() -> m_listener.onClosed(this));
        return true;
    }
}
