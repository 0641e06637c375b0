// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial: keeps the preloaded ad; a show reports displayed, video, reward, hidden.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {

    // AppLovinErrorCodes.INCENTIVIZED_NO_AD_PRELOADED
    private static final int INCENTIVIZED_NO_AD_PRELOADED = -300;

    private final String      m_zoneId;
    private final AppLovinSdk m_sdk;
    private AppLovinAd        m_ad = null;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        m_zoneId = zoneId;
        m_sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(null, AppLovinSdk.getInstance(context));
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        AppLovinAdLoadListener keepAd = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                m_ad = ad;
                listener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        };
        if (m_zoneId != null) {
            m_sdk.getAdService().loadNextAdForZoneId(m_zoneId, keepAd);
        } else {
            m_sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, keepAd);
        }
    }

    public boolean isAdReadyToDisplay() {
        return m_ad != null;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener videoPlaybackListener, AppLovinAdDisplayListener displayListener) {
        show(context, rewardListener, videoPlaybackListener, displayListener, null);
    }

    /**
     * The context and click listener are ignored here, so no click is ever reported.
     */
    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener videoPlaybackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        // a shown ad is used up; the next show needs another preload.
        final AppLovinAd ad = m_ad;
        m_ad = null;
        Handler handler = new Handler(Looper.getMainLooper());
        if (ad == null) {
            handler.post(() -> rewardListener.validationRequestFailed(null, INCENTIVIZED_NO_AD_PRELOADED));
            return;
        }
        // Unlike the SDK, nothing is played: every show reports a full view (100 percent, fully
        // watched) and a verified reward with an empty response, whatever the user does.
        handler.post(() -> {
            displayListener.adDisplayed(ad);
            videoPlaybackListener.videoPlaybackBegan(ad);
        });
        handler.post(() -> {
            videoPlaybackListener.videoPlaybackEnded(ad, 100, true);
            rewardListener.userRewardVerified(ad, new HashMap<String, String>());
        });
        handler.post(() -> displayListener.adHidden(ad));
    }
}
