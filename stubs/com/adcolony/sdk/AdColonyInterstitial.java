// Stand-in for the AdColony SDK's AdColonyInterstitial: a filled ad of a zone; a show reports opened, the reward, then closed on the main looper.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {

    private final AdColonyInterstitialListener m_listener;
    private final String m_zoneId;

    AdColonyInterstitial(AdColonyInterstitialListener listener, String zoneId) {
        m_listener = listener;
        m_zoneId = zoneId;
    }

    public boolean show() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> m_listener.onOpened(this));
        handler.post(() -> AdColony.getRewardListener().onReward(new AdColonyReward(m_zoneId)));
        handler.post(() -> m_listener.onClosed(this));
        return true;
    }
}
