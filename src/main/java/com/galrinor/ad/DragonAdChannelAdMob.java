/*
 * Registers AdMob interstitial units as controllers in the base class's view manager, each ranked
 * by its priority; the channel name is built by getChannelNameImpl from the AdMob channel name.
 */
package com.galrinor.ad;

import android.content.Context;

import com.dalbenix.ad.AdmobInterstitialViewController;
import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;

/**
 * Holds several AdMob units. Each unit gets its own controller, ranked by priority in the base
 * class's view manager.
 */
public class DragonAdChannelAdMob
	  extends DragonAdChannelBase
{
	public DragonAdChannelAdMob() {
		// The default channel has an empty slot name and does not load once.
		super("", DragonConstants.getAdChannelNameAdmob(), false);
	}

	// slotName constructor for floors-required DragonAdChannelAdMob
	
	public DragonAdChannelAdMob(String slotName, boolean loadOnce) {
		super     (    slotName, DragonConstants.getAdChannelNameAdmob(), loadOnce);
	}
	
    //////////////////////////////////////////////////////////////

	@Override
	public void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int cacheTimesPerAdUnit, int priority) {
		
		DragonLog.print   (getChannelName(),
			              "admob unit [" + adUnitId + "] " +
			              "(delayToNextCache [" + delayToNextCache + "], " + 
			              "tryCacheTimes ["    + cacheTimesPerAdUnit + "]) with the priority " + priority + " is inserted.");
		
		// Each controller gets the shared view manager and this channel's load-once flag.
		AdmobInterstitialViewController
    		controller = new AdmobInterstitialViewController(context, adUnitId, delayToNextCache, cacheTimesPerAdUnit, super.getInterstitialViewManager(), m_loadOnce);
    	
    	super.insertInterstitialViewManager(controller, priority);
	}
	
	@Override
	public String getInvalidAdUnitId() {
		// AdMob has its own invalid unit id rather than the generic one.
		return DragonConstants.getInvalidAdmobUnitId();
	}

	@Override
	public String getChannelName() {
		return getChannelNameImpl(DragonConstants.getAdChannelNameAdmob());
	}
}
