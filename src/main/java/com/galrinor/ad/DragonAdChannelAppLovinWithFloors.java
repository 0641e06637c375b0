/*
 * Plugs AppLovin zones into the floor-based channel logic of DragonAdChannelBase. Each
 * insertInterstitialController call builds an ApplovinInterstitialViewController for one zone and
 * adds it, with its priority, to the base class's shared InterstitialViewManager. The controller
 * is handed that same manager and the channel's loadOnce setting, so caching, showing and failure
 * handling run through the base class.
 */
package com.galrinor.ad;

import android.app.Activity;
import android.content.Context;

import com.dalbenix.ad.ApplovinInterstitialViewController;
import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;

public class DragonAdChannelAppLovinWithFloors
      extends DragonAdChannelBase
{
	// default constructor without a slot name
	
	public DragonAdChannelAppLovinWithFloors(Activity act) {
		// An empty slot name makes getChannelNameImpl return the bare AppLovin channel name, and
		// loadOnce is off.
		super("", DragonConstants.getAdChannelNameAppLovinWithFloors(), false);
		
		DragonAdManager.getInstance().tryInitializeApplovinSdk(act);
	}
	
	// slotName constructor for floors-required DragonAdChannelAppLovinWithFloors
	// with floor support
	
	public DragonAdChannelAppLovinWithFloors(Activity act, String slotName, boolean loadOnce) {
		// A non-empty slot prefixes the channel name: slot "menu" gives "menu_" followed by the
		// AppLovin channel name.
		super     (    slotName, DragonConstants.getAdChannelNameAppLovinWithFloors(), loadOnce);

		DragonAdManager.getInstance().tryInitializeApplovinSdk(act);
	}
	
    //////////////////////////////////////////////////////////////

	@Override
	public void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int cacheTimesPerAdUnit, int priority) {
		
		DragonLog.print(getChannelName(),
			            "applovin zone [" + adUnitId + "] " +
			            "(delayToNextCache [" + delayToNextCache + "], " + 
			             "tryCacheTimes ["    + cacheTimesPerAdUnit + "]) with the priority " + priority + " is inserted.");
		
		ApplovinInterstitialViewController
    		controller = new ApplovinInterstitialViewController(context, adUnitId, delayToNextCache, cacheTimesPerAdUnit, super.getInterstitialViewManager(), m_loadOnce);
    	
    	super.insertInterstitialViewManager(controller, priority);
	}
	
	@Override
	public String getInvalidAdUnitId() {
		// The base class passes this to the manager as the unit id for display failures that have
		// no real zone attached.
		return DragonConstants.getInvalidApplovinZoneId();
	}

	@Override
	public String getChannelName() {
		return getChannelNameImpl(DragonConstants.getAdChannelNameAppLovinWithFloors());
	}
}
