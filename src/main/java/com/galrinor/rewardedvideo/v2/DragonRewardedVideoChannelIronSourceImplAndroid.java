/*
 * Runs ironSource rewarded video in one of two modes, chosen by which constructor ran, and
 * forwards its events to native code through DragonRewardedVideoHelper. The two-argument form uses
 * the mediation API, with the app key serving as the reported placement. The three-argument form
 * uses the demand-only API, keyed by instance id. In demand-only mode the SDK is set up by the
 * first instance constructed; in mediation mode it is set up on the instance's first load. In
 * neither mode does load request an ad. It only reports an ad that is already available, and later
 * availability arrives through the listeners. Show never checks availability; a failed show comes
 * back through the listener's show-failed callback.
 */
package com.galrinor.rewardedvideo.v2;

import android.app.Activity;

import com.galrinor.ad.DragonAdManager;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.dragonsdk.DragonSDK;
import com.galrinor.rewardedvideo.DragonRewardedVideoManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class DragonRewardedVideoChannelIronSourceImplAndroid {

    /**
     * Static, so the demand-only listener and init run once for the whole class, however many
     * demand-only instances are constructed.
     */
    private static boolean m_sdkInitialized = false;
    /**
     * Per-instance flag for the mediation mode; each mediation instance sets the listener and
     * calls init on its own first load.
     */
    private boolean m_initialized = false;
    private final Activity m_activity;

    private final String m_adProvider;
    private final String m_appKey;
    private final String m_instanceId;
    /**
     * Fixed by the constructor: false for the app-key form, true for the instance-id form. It
     * decides which path load and show take.
     */
    private final boolean m_multiFloorsSupported;

    private static final String TAG = "[rv-ironSource]";

    /**
     * Mediation-mode constructor: it makes no SDK call, and m_instanceId stays null because this
     * mode reports every event under the app key.
     */
    private DragonRewardedVideoChannelIronSourceImplAndroid(final String adProvider, final String appKey) {
        m_adProvider = adProvider;
        m_appKey = appKey;
        m_instanceId = null;
        m_multiFloorsSupported = false;
        m_activity = DragonRewardedVideoManager.getInstance().getActivity();
    }

    private DragonRewardedVideoChannelIronSourceImplAndroid(final String adProvider, final String appKey, final String instanceId) {
        m_adProvider = adProvider;
        m_appKey = appKey;
        m_instanceId = instanceId;
        m_multiFloorsSupported = true;
        m_activity = DragonRewardedVideoManager.getInstance().getActivity();

        // the demand-only listener is set and the SDK initialized once, by the first instance constructed.
        if (!m_sdkInitialized) {
            m_sdkInitialized = true;
            // The listener is static and receives the instance id with each callback, so one
            // listener serves every instance id. It holds the first instance's provider, so events
            // from all instance ids are reported under that provider.
            IronSource.setISDemandOnlyRewardedVideoListener(new DragonRewardedVideoChannelIronSourceWithFloorsImplAndroidListener(m_adProvider));
            IronSource.initISDemandOnly(m_activity, m_appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
        }
    }

    private void load() {
        if (m_multiFloorsSupported)
            loadWhenMultiFloorsSupported();
        else
            loadWhenMultiFloorsNotSupported();
    }

    private void show() {
        if (m_multiFloorsSupported)
            showWhenMultiFloorsSupported();
        else
            showWhenMultiFloorsNotSupported();
    }

    /**
     * No ad is requested here; if the instance id already has an ad, onDidReceive is sent at once,
     * otherwise nothing is reported and the caller waits for onRewardedVideoAvailabilityChanged.
     */
    private void loadWhenMultiFloorsSupported() {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonLog.print(TAG, "[" + m_instanceId + "]: start to load ad.");
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(m_instanceId))
                    DragonRewardedVideoHelper.onDidReceive(m_adProvider, m_instanceId);
            }
        });
    }

    private void loadWhenMultiFloorsNotSupported() {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // the listener is set and the SDK initialized on the first load, not in the constructor.
                if (!m_initialized) {
                    m_initialized = true;
                    IronSource.setRewardedVideoListener(new DragonRewardedVideoChannelIronSourceImplAndroidListener());
                    IronSource.init(m_activity, m_appKey);
                    // Records in the shared ad manager that the ironSource SDK has been
                    // initialized.
                    DragonAdManager.getInstance().setIronSourceSdkInitialized();
                }
                DragonLog.print(TAG, "[" + m_appKey + "]: start to load ad.");
                // As in the demand-only path, an unavailable video produces no report here, only
                // later through the listener.
                if (IronSource.isRewardedVideoAvailable())
                    DragonRewardedVideoHelper.onDidReceive(m_adProvider, m_appKey);
            }
        });
    }

    /**
     * Shows without checking availability; open, reward, close or show-failed all arrive through
     * the demand-only listener for this instance id.
     */
    private void showWhenMultiFloorsSupported() {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonLog.print(TAG, "[" + m_instanceId + "]: start to show ad.");
                IronSource.showISDemandOnlyRewardedVideo(m_instanceId);
            }
        });
    }

    private void showWhenMultiFloorsNotSupported() {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonLog.print(TAG, "[" + m_appKey + "]: start to show ad.");
                IronSource.showRewardedVideo();
            }
        });
    }

    /**
     * Callbacks whose instance id is null are dropped, so every report carries a non-null
     * placement.
     */
    private static class DragonRewardedVideoChannelIronSourceWithFloorsImplAndroidListener implements ISDemandOnlyRewardedVideoListener {

        private final String m_adProvider;

        public DragonRewardedVideoChannelIronSourceWithFloorsImplAndroidListener(final String adProvider) {
            m_adProvider = adProvider;
        }

        @Override
        public void onRewardedVideoAdOpened(final String instanceId) {
            if (instanceId != null)
                DragonRewardedVideoHelper.onAdDidOpen(m_adProvider, instanceId);
        }

        @Override
        public void onRewardedVideoAdClosed(final String instanceId) {
            if (instanceId != null)
                DragonRewardedVideoHelper.onAdDidClose(m_adProvider, instanceId);
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(final String instanceId, boolean available) {
            if (instanceId != null) {
                if (available)
                    DragonRewardedVideoHelper.onDidReceive(m_adProvider, instanceId);
                else
                    DragonRewardedVideoHelper.onFailedToLoad(m_adProvider, instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(final String instanceId, Placement placement) {
            if (instanceId != null)
                DragonRewardedVideoHelper.onRewarded(m_adProvider, instanceId);
        }
        @Override
        public void onRewardedVideoAdShowFailed(final String instanceId, IronSourceError ironSourceError) {
            if (instanceId != null)
                DragonRewardedVideoHelper.onFailedToShow(m_adProvider, instanceId);
        }
        @Override
        public void onRewardedVideoAdClicked(final String instanceId, Placement placement) {
            if (instanceId != null)
                DragonRewardedVideoHelper.onClickAd(m_adProvider, instanceId);
        }

    }

    /**
     * Inner class, so every report uses this channel's provider and its app key as the placement.
     */
    private class DragonRewardedVideoChannelIronSourceImplAndroidListener implements RewardedVideoListener {

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            if (available)
                DragonRewardedVideoHelper.onDidReceive(m_adProvider, m_appKey);
            else
                DragonRewardedVideoHelper.onFailedToLoad(m_adProvider, m_appKey);
        }
        @Override
        public void onRewardedVideoAdOpened() {
            DragonRewardedVideoHelper.onAdDidOpen(m_adProvider, m_appKey);
        }
        @Override
        public void onRewardedVideoAdClosed() {
            DragonRewardedVideoHelper.onAdDidClose(m_adProvider, m_appKey);
        }
        /**
         * Start and end are not forwarded; open and close stand for the show's lifetime.
         */
        @Override
        public void onRewardedVideoAdStarted() {
        }
        @Override
        public void onRewardedVideoAdEnded() {
        }
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            DragonRewardedVideoHelper.onRewarded(m_adProvider, m_appKey);
        }
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            DragonRewardedVideoHelper.onFailedToShow(m_adProvider, m_appKey);
        }
        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            DragonRewardedVideoHelper.onClickAd(m_adProvider, m_appKey);
        }

    }

}
