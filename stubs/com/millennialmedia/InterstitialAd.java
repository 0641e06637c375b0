// Stand-in for the Millennial Media SDK's InterstitialAd: one placement; load and show answer on the main looper, an empty placement id fails to load.
package com.millennialmedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {

    public interface InterstitialListener {

        void onLoaded(InterstitialAd interstitialAd);

        void onLoadFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

        void onShown(InterstitialAd interstitialAd);

        void onShowFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

        void onClosed(InterstitialAd interstitialAd);

        void onClicked(InterstitialAd interstitialAd);

        void onAdLeftApplication(InterstitialAd interstitialAd);

        void onExpired(InterstitialAd interstitialAd);
    }

    public static class InterstitialErrorStatus {

        private final String m_description;

        InterstitialErrorStatus(String description) {
            m_description = description;
        }

        @Override
        public String toString() {
            return m_description;
        }
    }

    public static class InterstitialAdMetadata {
    }

    private final String         m_placementId;
    private InterstitialListener m_listener = null;

    private InterstitialAd(String placementId) {
        m_placementId = placementId;
    }

    public static InterstitialAd createInstance(String placementId) throws MMException {
        return new InterstitialAd(placementId);
    }

    public void setListener(InterstitialListener listener) {
        m_listener = listener;
    }

    /**
     * Posts onLoaded for any non-empty placement id and ignores the context and metadata; the real
     * SDK requests an ad over the network, so a load there can also fail for reasons other than an
     * empty id.
     */
    public void load(Context context, InterstitialAdMetadata metadata) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(m_placementId)) {
                m_listener.onLoadFailed(this, new InterstitialErrorStatus("LOAD_FAILED: the placement id is empty"));
            } else {
                m_listener.onLoaded(this);
            }
        });
    }

    /**
     * Posts onShown and then onClosed at once without displaying anything or checking that a load
     * succeeded; the real SDK shows a full-screen ad and reports the close only when the user
     * dismisses it.
     */
    public void show(Context context) throws MMException {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> m_listener.onShown(this));
        handler.post(() -> m_listener.onClosed(this));
    }
}
