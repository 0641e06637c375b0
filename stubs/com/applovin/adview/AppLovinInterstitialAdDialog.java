// Stand-in for the AppLovin SDK's AppLovinInterstitialAdDialog: a show reports displayed, then hidden, on the main looper.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {

    private AppLovinAdDisplayListener m_adDisplayListener = null;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        m_adDisplayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        // nobody clicks here, so the listener is never called.
    }

    public void showAndRender(final AppLovinAd ad) {
        final AppLovinAdDisplayListener listener = m_adDisplayListener;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.adDisplayed(ad));
        handler.post(() -> listener.adHidden(ad));
    }
}
