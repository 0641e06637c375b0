/*
 * Drives one Facebook rewarded video placement and forwards its events to native code through
 * DragonRewardedVideoHelper, tagged with the provider and placement given at construction. load
 * and show both post their work to the UI thread. load first asks the max-request manager whether
 * another Facebook rewarded video request is allowed, then builds a fresh RewardedVideoAd whose
 * listener turns SDK events into helper calls. show uses the ad object left by the latest load, so
 * a load must run before a show can succeed.
 */
package com.galrinor.rewardedvideo.v2;

import android.app.Activity;

import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.dragonsdk.DragonMaxAdRequestManager;
import com.galrinor.dragonsdk.DragonSDK;
import com.galrinor.rewardedvideo.DragonRewardedVideoManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class DragonRewardedVideoChannelFacebookImplAndroid {

    private final Activity m_activity;
    /**
     * Null until the first allowed load runs; each later load replaces it with a new ad and a new
     * listener, and the previous object is simply dropped.
     */
    private RewardedVideoAd m_ad;

    private final String m_adProvider;
    private final String m_placement;

    private static final String TAG = "[rv-facebook]";

    /**
     * The activity is read from the manager once here, and every ad this channel creates is bound
     * to it.
     */
    private DragonRewardedVideoChannelFacebookImplAndroid(final String adProvider, final String placement) {
        m_adProvider = adProvider;
        m_placement = placement;
        m_activity = DragonRewardedVideoManager.getInstance().getActivity();
    }

    /**
     * Load results arrive asynchronously through the listener as onAdLoaded or onError, except for
     * a refused request, which is reported right here.
     */
    private void load() {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the request limit refuses the load, the caller still hears back through
                // onFailedToLoad, and no ad object is created, so m_ad keeps whatever the previous
                // load left.
                if (!DragonMaxAdRequestManager.checkRequestAvailabilityAndUpdate(DragonConstants.getMaxAdRequestChannelFacebook(), DragonConstants.getMaxAdRequestAdRewardedVideo())) {
                    DragonLog.print(TAG, "[" + m_placement + "]: the number of requests reached the limit.");
                    DragonRewardedVideoHelper.onFailedToLoad(m_adProvider, m_placement);
                    return;
                }
                DragonLog.print(TAG, "[" + m_placement + "]: start to load ad.");
                AdSettings.addTestDevice("5c175b82-5929-4bc6-bf0d-d9de49a7e169");
                AdSettings.addTestDevice("e351bc16-94bd-406e-9f7e-46f00a5238d6");
                // A new ad object per load means listener callbacks from an earlier ad can still
                // arrive alongside the new one, all reported under the same placement.
                m_ad = new RewardedVideoAd(m_activity, m_placement);
                m_ad.setAdListener(new DragonRewardedVideoChannelFacebookImplAndroidListener());
                m_ad.loadAd();
            }
        });
    }

    private void show() {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonLog.print(TAG, "[" + m_placement + "]: start to show ad.");
                // needs a loaded ad, since m_ad is only assigned by a load. Open is reported as
                // soon as the SDK takes the show, not from an SDK callback; otherwise the show failed.
                if (m_ad != null && m_ad.show()) {
                    DragonRewardedVideoHelper.onAdDidOpen(m_adProvider, m_placement);
                } else {
                    DragonRewardedVideoHelper.onFailedToShow(m_adProvider, m_placement);
                }
            }
        });
    }

    /**
     * Inner, non-static class, so each callback reads the owning channel's provider and placement
     * and maps one SDK event onto one helper call.
     */
    private class DragonRewardedVideoChannelFacebookImplAndroidListener implements RewardedVideoAdListener {
        @Override
        public void onError(Ad p_ad, AdError p_adError) {
            // Every error is reported as a load failure, whatever stage it comes from.
            DragonRewardedVideoHelper.onFailedToLoad(m_adProvider, m_placement);
        }
        @Override
        public void onAdLoaded(Ad p_ad) {
            DragonRewardedVideoHelper.onDidReceive(m_adProvider, m_placement);
        }
        @Override
        public void onAdClicked(Ad p_ad) {
            DragonRewardedVideoHelper.onClickAd(m_adProvider, m_placement);
        }
        @Override
        public void onLoggingImpression(Ad p_ad) {
        }
        @Override
        public void onRewardedVideoCompleted() {
            // Completion of the video counts as the reward, and it is reported separately from the
            // close that follows.
            DragonRewardedVideoHelper.onRewarded(m_adProvider, m_placement);
        }
        @Override
        public void onRewardedVideoClosed() {
            DragonRewardedVideoHelper.onAdDidClose(m_adProvider, m_placement);
        }

    }

}
