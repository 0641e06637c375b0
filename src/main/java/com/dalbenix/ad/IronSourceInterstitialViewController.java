/*
 * Routes IronSource demand-only interstitial callbacks to per-instance controllers, and sends load
 * and show requests for one instance id. The constructor fills a static map from instance id to
 * controller. All instances share that map, and the single static listener reads it, so each
 * callback reaches the controller registered for its id. Loading and showing go through the base
 * class, which calls cacheInterstitialImpl and showImpl; both do nothing while the ad manager
 * reports ads disabled.
 */
package com.dalbenix.ad;

import android.app.Activity;

import com.galrinor.ad.DragonAdManager;
import com.galrinor.ad.InterstitialViewManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import java.util.HashMap;

public class IronSourceInterstitialViewController extends InterstitialViewControllerBase {
    /**
     * Holds only the first controller built for a given id; the listener drops callbacks for ids
     * that have no entry.
     */
    private static HashMap<String, IronSourceInterstitialViewController> m_fromIdToController = new HashMap<String, IronSourceInterstitialViewController>();
    private static ISDemandOnlyInterstitialListener m_listener = new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String instanceId) {
            // The ready, load-failed, closed and clicked callbacks map to the base class's load,
            // fail, dismiss and click handlers.
            IronSourceInterstitialViewController controller = getController(instanceId);
            if (null != controller) {
                controller.interstitialDidLoad();
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            IronSourceInterstitialViewController controller = getController(instanceId);
            if (null != controller) {
                // Only the error's message text is passed on, not its code.
                controller.interstitialFailedToLoad(ironSourceError.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {

        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            IronSourceInterstitialViewController controller = getController(instanceId);
            if (null != controller) {
                controller.interstitialDidDismiss();
            }
        }

        @Override
        public void onInterstitialAdShowSucceeded(String instanceId) {

        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {

        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            IronSourceInterstitialViewController controller = getController(instanceId);
            if (null != controller) {
                controller.interstitialDidClick();
            }
        }

        // Returns null for an id that was never registered; every caller checks for null before
        // forwarding.
        private IronSourceInterstitialViewController getController(String instanceId){
            IronSourceInterstitialViewController ret = null;
            if (m_fromIdToController.containsKey(instanceId)) {
                ret = m_fromIdToController.get(instanceId);
            }

            return ret;
        }
    };


    /**
     * The same listener object serves every controller.
     */
    public static ISDemandOnlyInterstitialListener getListener() {
        return m_listener;
    }

    private String m_instanceId = null;

    public IronSourceInterstitialViewController(Activity activity, String instanceId, int delayToNextCache, int tryCacheTimes, InterstitialViewManager interstitialViewManager, boolean loadOnce) {
        super(delayToNextCache, tryCacheTimes, loadOnce, interstitialViewManager);

        m_instanceId = instanceId;
        // If another controller already holds this id, that controller keeps receiving the
        // callbacks and this one gets no load, dismiss or click events.
        if (m_fromIdToController.containsKey(instanceId) == false) {
            m_fromIdToController.put(instanceId, this);
        }
    }

    @Override
    public void cacheInterstitialImpl() {
        // With ads disabled no load request is sent, so this call is followed by no ready or
        // failed callback.
        if (DragonAdManager.getInstance().shouldDisableAds() == false) {
            IronSource.loadISDemandOnlyInterstitial(m_instanceId);
        }
    }

    @Override
    public void showImpl() {
        if (DragonAdManager.getInstance().shouldDisableAds() == false) {
            IronSource.showISDemandOnlyInterstitial(m_instanceId);
        }
    }

    @Override
    public String getAdUnitId() {
        return m_instanceId;
    }

}
