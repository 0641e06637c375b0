/*
 * Wraps one AdColony zone as a rewarded-video channel. It reports each ad event to
 * DragonRewardedVideoHelper, tagged with the provider name and zone id. Construction configures
 * the SDK with the app id and zone id and registers the reward listener. load requests an
 * interstitial for the zone and keeps a filled ad in m_ad, and show plays that ad. Both post their
 * work with DragonSDK.AsyncRunOnUiThread, so they return before the request or display happens;
 * m_ad is written only from the UI-thread runnable and the request callbacks.
 */
package com.galrinor.rewardedvideo.v2;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.dragonsdk.DragonSDK;
import com.galrinor.rewardedvideo.DragonRewardedVideoManager;

public class DragonRewardedVideoChannelAdcolonyImplAndroid {

    private static final String TAG = "[rv-adcolony]";

    private final String m_adProvider;
    private final String m_appId;
    private final String m_zoneId;
    private final Activity m_activity;

    /**
     * This is the last filled ad for the zone. It is null before the first fill, from the moment
     * load starts a new request, and after a request that was not filled.
     */
    private AdColonyInterstitial m_ad = null;

    /**
     * The activity comes from DragonRewardedVideoManager, so initialize it first. The reward
     * listener is set on the AdColony class, not on one ad, so it reports the zone the reward names.
     */
    private DragonRewardedVideoChannelAdcolonyImplAndroid(String adProvider, String appId, String zoneId) {
        this.m_adProvider = adProvider;
        this.m_appId = appId;
        this.m_zoneId = zoneId;
        this.m_activity = DragonRewardedVideoManager.getInstance().getActivity();

        AdColony.configure(m_activity, m_appId, m_zoneId);
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward adColonyReward) {
                DragonRewardedVideoHelper.onRewarded(m_adProvider, adColonyReward.getZoneID());
            }
        });
    }

    private void load() {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonLog.print(TAG, "[" + m_zoneId + "]: start to load ad.");
                // Clearing the ad before the request means a show issued while the request is
                // pending does nothing, instead of showing the ad that was held before.
                m_ad = null;
                AdColony.requestInterstitial(m_zoneId, new AdColonyInterstitialListener() {
                    @Override
                    public void onRequestFilled(AdColonyInterstitial ad) {
                        m_ad = ad;
                        // The ad is stored before the helper hears of it, so a show triggered by
                        // this event finds it.
                        DragonRewardedVideoHelper.onDidReceive(m_adProvider, m_zoneId);
                    }

                    @Override
                    public void onRequestNotFilled(AdColonyZone zone) {
                        DragonRewardedVideoHelper.onFailedToLoad(m_adProvider, m_zoneId);
                    }

                    @Override
                    public void onOpened(AdColonyInterstitial ad) {
                        DragonRewardedVideoHelper.onAdDidOpen(m_adProvider, m_zoneId);
                    }

                    @Override
                    public void onClosed(AdColonyInterstitial ad) {
                        DragonRewardedVideoHelper.onAdDidClose(m_adProvider, m_zoneId);
                    }

                    // IAP and left-application events are not passed on to the helper.
                    @Override
                    public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {

                    }

                    // Expiry is reported as onDidExpire, but m_ad is not cleared here.
                    @Override
                    public void onExpiring(AdColonyInterstitial ad) {
                        DragonRewardedVideoHelper.onDidExpire(m_adProvider, m_zoneId);
                    }

                    @Override
                    public void onLeftApplication(AdColonyInterstitial ad) {

                    }

                    @Override
                    public void onClicked(AdColonyInterstitial ad) {
                        DragonRewardedVideoHelper.onClickAd(m_adProvider, m_zoneId);
                    }
                });
            }
        });
    }

    /**
     * Does nothing, and reports nothing, when no ad is held. Open, close and reward events then
     * arrive through the listeners.
     */
    private void show() {

        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != m_ad) {
                    DragonLog.print(TAG, "[" + m_zoneId + "]: start to show ad.");
                    m_ad.show();
                }
            }
        });
    }
    
}
