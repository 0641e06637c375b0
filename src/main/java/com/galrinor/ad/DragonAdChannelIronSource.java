/*
 * Connects the IronSource interstitial SDK to the base class's shared load, show and click flow.
 * The constructor starts the SDK only when no rewarded video is configured, but it always
 * registers a listener. That listener forwards ready, load-failure, close, show-failure and click
 * events to the base class's Impl hooks, and ignores opened and show-succeeded. Loading waits on
 * the manager's SDK-initialised flag.
 */
package com.galrinor.ad;

import android.app.Activity;

import com.galrinor.dragonsdk.DragonConstants;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class DragonAdChannelIronSource extends DragonNonFloorAdChannelBase {
    private final String m_appKey;
    public DragonAdChannelIronSource(Activity activity, String appKey, boolean hasRewardedVideo) {
        super(activity);
        m_appKey = appKey;
        // With rewarded video enabled, init is skipped here, so loads report failure until the
        // manager's initialised flag is set.
        if (!hasRewardedVideo) {
            IronSource.init(m_activity, m_appKey, IronSource.AD_UNIT.INTERSTITIAL);
            DragonAdManager.getInstance().setIronSourceSdkInitialized();
        }
        // Registered on every path, so callbacks arrive no matter where the SDK was started.
        IronSource.setInterstitialListener(new IronSourceListener());
    }

    private class IronSourceListener implements InterstitialListener {
        @Override
        public void onInterstitialAdReady() {
            onAdLoadedImpl();
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            onLoadFailedImpl(ironSourceError.getErrorMessage());
        }

        @Override
        public void onInterstitialAdOpened() {

        }

        @Override
        public void onInterstitialAdClosed() {
            onClosedImpl();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {

        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            onShowFailedImpl();
        }

        @Override
        public void onInterstitialAdClicked() {
            onClickAdImpl();
        }
    }

    @Override
    protected String getAdUnitId() {
        // The app key acts as the unit ID, since IronSource interstitials here use no separate
        // placement.
        return m_appKey;
    }

    @Override
    protected void showAdImpl() {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            IronSource.showInterstitial();
        }
    }

    @Override
    protected void loadAdImpl() {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            if (DragonAdManager.getInstance().ironSourceSdkInitialized()) {
                IronSource.loadInterstitial();
            } else {
                // This is reported as a normal load failure, so the base class's retry handling
                // applies to it.
                super.onLoadFailedImpl("waiting for initializing ironSource SDK");
            }
        }
    }

    @Override
    public String getChannelName() {
        return DragonConstants.getAdChannelNameIronSource();
    }
}
