/*
 * Wraps the ironSource demand-only interstitial SDK as one ad channel whose per-instance
 * controllers are inserted by priority into the base class's view manager. Whichever constructor
 * runs first registers the shared listener and initializes the SDK with its app key. The static
 * flag makes every later instance skip that step, even one given a different app key.
 */
package com.galrinor.ad;

import android.app.Activity;
import android.content.Context;

import com.dalbenix.ad.IronSourceInterstitialViewController;
import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;
import com.ironsource.mediationsdk.IronSource;

public class DragonAdChannelIronSourceWithFloors extends DragonAdChannelBase {
    public DragonAdChannelIronSourceWithFloors(Activity activity, String appKey) {
        super("", DragonConstants.getAdChannelNameIronSourceWithFloors(), false);
        // Checked and set before the SDK calls, so the listener is registered and the SDK
        // initialized at most once per process.
        if (!m_initialized) {
            m_initialized = true;
            IronSource.setISDemandOnlyInterstitialListener(IronSourceInterstitialViewController.getListener());
            IronSource.initISDemandOnly(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
        }
    }

    public DragonAdChannelIronSourceWithFloors(Activity activity, String appKey, String slotName, boolean loadOnce) {
        super(slotName, DragonConstants.getAdChannelNameIronSourceWithFloors(), loadOnce);
        if (!m_initialized) {
            m_initialized = true;
            IronSource.setISDemandOnlyInterstitialListener(IronSourceInterstitialViewController.getListener());
            IronSource.initISDemandOnly(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
        }
    }

    @Override
    public void insertInterstitialController(Context activity, String adUnitId,
                                             int delayToNextCache, int tryCacheTimes, int priority) {
        DragonLog.print(getChannelName(), "ironSource instance [" + adUnitId + "] (delayToNextCache ["
            + delayToNextCache + "], tryCacheTimes [" + tryCacheTimes + "]) with the priority "
                + priority + " is inserted.");
        // The Context is cast to Activity, so callers must pass an Activity. The controller
        // receives the shared view manager and the loadOnce flag, and is then registered under the
        // given priority.
        IronSourceInterstitialViewController controller =
            new IronSourceInterstitialViewController((Activity)activity, adUnitId,
                        delayToNextCache, tryCacheTimes, super.getInterstitialViewManager(), m_loadOnce);
        super.insertInterstitialViewManager(controller, priority);
    }

    @Override
    public String getInvalidAdUnitId() { return DragonConstants.getInvalidIronSourceInstanceId(); }

    @Override
    public String getChannelName() { return getChannelNameImpl(DragonConstants.getAdChannelNameIronSourceWithFloors()); }

    private static boolean m_initialized = false;
}
