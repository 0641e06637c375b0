/*
 * Wraps an AppLovin incentivized interstitial as a rewarded-video channel. It reports receive,
 * load failure, open, close, click and verified-reward events to DragonRewardedVideoHelper, tagged
 * with the provider name and unit id. The constructor has DragonAdManager try to initialize the
 * AppLovin SDK, then creates the ad object once, either bound to a zone or as the default ad. load
 * preloads the ad and show displays it with a fresh set of listeners. Both post through
 * DragonSDK.AsyncRunOnUiThread and return before the work runs.
 */
package com.galrinor.rewardedvideo.v2;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.galrinor.ad.DragonAdManager;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.dragonsdk.DragonSDK;
import com.galrinor.rewardedvideo.DragonRewardedVideoManager;

import java.util.Map;

public class DragonRewardedVideoChannelApplovinImplAndroid {

    private final String m_adProvider;
    private final String m_unitId;
    /**
     * When true, m_unitId is used as an AppLovin zone id. When false, it appears only in log lines
     * and helper calls.
     */
    private final boolean m_isZoneId;
    private final Activity m_activity;

    private final AppLovinIncentivizedInterstitial m_ad;

    private DragonRewardedVideoChannelApplovinImplAndroid(String adProvider, String unitId, boolean isZoneId) {
        this.m_adProvider = adProvider;
        this.m_unitId = unitId;
        this.m_isZoneId = isZoneId;
        this.m_activity = DragonRewardedVideoManager.getInstance().getActivity();

        // This runs before the ad object is created, because creating it uses the AppLovin SDK for
        // this activity.
        DragonAdManager.getInstance().tryInitializeApplovinSdk(m_activity);

        // A zone-bound ad gets the activity's SDK instance passed in explicitly; the default ad is
        // created from the activity alone.
        if (m_isZoneId) {
            m_ad = AppLovinIncentivizedInterstitial.create(unitId, AppLovinSdk.getInstance(m_activity));
        } else {
            m_ad = AppLovinIncentivizedInterstitial.create(m_activity);
        }
    }

    private void load() {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonLog.print(getTag(), "[" + m_unitId + "]: start to load ad.");
                // preload reports its result through the load listener. The readiness check below
                // also reports onDidReceive at once when an ad is already ready, without waiting
                // for that listener.
                m_ad.preload(new DragonRewardedVideoChannelApplovinImplAndroidLoadListener());

                if (m_ad.isAdReadyToDisplay()) {
                    DragonRewardedVideoHelper.onDidReceive(m_adProvider, m_unitId);
                }
            }
        });
    }

    private void show() {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonLog.print(getTag(), "[" + m_unitId + "]: start to show ad.");
                // A new reward, display and click listener is built for every show. The inline
                // playback listener ignores both playback events.
                m_ad.show(m_activity, new DragonRewardedVideoChannelApplovinImplAndroidRewardListener(),
                        new AppLovinAdVideoPlaybackListener() {
                    @Override
                    public void videoPlaybackBegan(AppLovinAd appLovinAd) {

                    }

                    @Override
                    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {

                    }
                },
                new DragonRewardedVideoChannelApplovinImplAndroidDisplayListener(),
                        new DragonRewardedVideoChannelApplovinImplAndroidClickListener());
            }
        });
    }

    /**
     * Only a verified reward reaches the helper. Over-quota, rejected, failed-validation and
     * declined outcomes are dropped without any report.
     */
    private class DragonRewardedVideoChannelApplovinImplAndroidRewardListener implements AppLovinAdRewardListener {

        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
            DragonRewardedVideoHelper.onRewarded(m_adProvider, m_unitId);
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map map) {

        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map map) {

        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int i) {

        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

        }
    }

    /**
     * Display and hide map to the helper's open and close events.
     */
    private class DragonRewardedVideoChannelApplovinImplAndroidDisplayListener implements AppLovinAdDisplayListener {

        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            DragonRewardedVideoHelper.onAdDidOpen(m_adProvider, m_unitId);
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            DragonRewardedVideoHelper.onAdDidClose(m_adProvider, m_unitId);
        }
    }

    private class DragonRewardedVideoChannelApplovinImplAndroidClickListener implements AppLovinAdClickListener {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            DragonRewardedVideoHelper.onClickAd(m_adProvider, m_unitId);
        }
    }

    /**
     * Receives the result of preload; the failure code is not passed on to the helper.
     */
    private class DragonRewardedVideoChannelApplovinImplAndroidLoadListener implements AppLovinAdLoadListener {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            DragonRewardedVideoHelper.onDidReceive(m_adProvider, m_unitId);
        }

        @Override
        public void failedToReceiveAd(int i) {
            DragonRewardedVideoHelper.onFailedToLoad(m_adProvider, m_unitId);
        }
    }

    /**
     * The tag is built on each call from the provider name; for example, provider "applovin" gives
     * "[rv-applovin]".
     */
    private String getTag() {
        return "[rv-" + m_adProvider + "]";
    }
}
