/*
 * Registers Facebook placements as controllers in the floor-based channel logic of
 * DragonAdChannelBase. Each placement gets its own delay, cache-attempt count and priority, and
 * all of them share the base class's InterstitialViewManager.
 */
package com.galrinor.ad;

import android.content.Context;

import com.dalbenix.ad.FacebookInterstitialViewController;
import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;

public class DragonAdChannelFacebook
	  extends DragonAdChannelBase
{
	public DragonAdChannelFacebook() {
		// The empty slot name leaves the channel name unprefixed, and loadOnce is off.
		super("", DragonConstants.getAdChannelNameFacebook(), false);
	}

	// slotName constructor for floors-required DragonAdChannelFacebook
	// with floor support
	
	public DragonAdChannelFacebook(String slotName, boolean loadOnce) {
		super     (    slotName, DragonConstants.getAdChannelNameFacebook(), loadOnce);
	}
	
    //////////////////////////////////////////////////////////////

	@Override
	public void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int cacheTimesPerAdUnit, int priority) {
		
		DragonLog.print   (getChannelName(),
			              "facebook placement [" + adUnitId + "] " +
			              "(delayToNextCache [" + delayToNextCache + "], " + 
			              "tryCacheTimes ["    + cacheTimesPerAdUnit + "]) with the priority " + priority + " is inserted.");
		
		// The controller gets the shared manager and m_loadOnce, so its load and show results feed
		// back into this channel's manager.
		FacebookInterstitialViewController
    		controller = new FacebookInterstitialViewController(context, adUnitId, delayToNextCache, cacheTimesPerAdUnit, super.getInterstitialViewManager(), m_loadOnce);
    	
    	super.insertInterstitialViewManager(controller, priority);
	}
	
	@Override
	public String getInvalidAdUnitId() {
		// The base class uses this as the unit id for display failures that have no real
		// placement.
		return DragonConstants.getInvalidFacebookPlacementId();
	}

	@Override
	public String getChannelName() {
		return getChannelNameImpl(DragonConstants.getAdChannelNameFacebook());
	}
}
