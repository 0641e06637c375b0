// Stand-in for the InMobi SDK's InMobiInterstitial: load and show answer on the main looper through the listener; a placement id below 1 fails.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class InMobiInterstitial {

    public interface InterstitialAdListener2 {

        void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial interstitial);

        void onAdLoadSucceeded(InMobiInterstitial interstitial);

        void onAdRewardActionCompleted(InMobiInterstitial interstitial, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial interstitial);

        void onAdWillDisplay(InMobiInterstitial interstitial);

        void onAdDisplayed(InMobiInterstitial interstitial);

        void onAdInteraction(InMobiInterstitial interstitial, Map<Object, Object> params);

        void onAdDismissed(InMobiInterstitial interstitial);

        void onUserLeftApplication(InMobiInterstitial interstitial);
    }

    private final long                    m_placementId;
    private final InterstitialAdListener2 m_listener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        m_placementId = placementId;
        m_listener = listener;
    }

    /**
     * Answers without any network request, as two posts: received, then load succeeded.
     */
    public void load() {
        Handler handler = new Handler(Looper.getMainLooper());
        if (m_placementId <= 0) {
            handler.post(() -> m_listener.onAdLoadFailed(this, new InMobiAdRequestStatus("Invalid placement id: " + m_placementId)));
            return;
        }
        handler.post(() -> m_listener.onAdReceived(this));
        handler.post(() -> m_listener.onAdLoadSucceeded(this));
    }

    /**
     * Posts display and dismissal callbacks without checking that a load succeeded; the library
     * shows only a ready ad.
     */
    public void show() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            m_listener.onAdWillDisplay(this);
            m_listener.onAdDisplayed(this);
        });
        handler.post(() -> m_listener.onAdDismissed(this));
    }
}
