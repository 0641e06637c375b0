// Stand-in for the AppLovin SDK's AppLovinAdView: a banner view whose loads go through the ad service.
package com.applovin.adview;

import android.content.Context;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends RelativeLayout {

    private final AppLovinAdSize   m_adSize;
    private final String           m_zoneId;
    private AppLovinAdLoadListener m_adLoadListener = null;

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        this(adSize, null, context);
    }

    public AppLovinAdView(AppLovinAdSize adSize, String zoneId, Context context) {
        super(context);
        m_adSize = adSize;
        m_zoneId = zoneId;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        m_adLoadListener = listener;
    }

    /**
     * Unlike the SDK, which renders the loaded ad in this view, this stub only hands the load
     * result to the listener.
     */
    public void loadNextAd() {
        AppLovinAdService service = AppLovinSdk.getInstance(getContext()).getAdService();
        if (m_zoneId != null) {
            service.loadNextAdForZoneId(m_zoneId, m_adLoadListener);
        } else {
            service.loadNextAd(m_adSize, m_adLoadListener);
        }
    }
}
