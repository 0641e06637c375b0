package com.galrinor.ad;

import android.content.Context;

import com.dalbenix.ad.AdmobNativeInterstitialViewController;
import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;

/**
 * Holds several AdMob native units. Each unit gets its own controller, ranked by priority in the
 * base class's view manager, and is shown in AdmobNativeAdView.
 */
public class DragonAdChannelAdmobNative
	  extends DragonAdChannelBase
{
	public DragonAdChannelAdmobNative() {
		super("", DragonConstants.getAdChannelNameAdmobNative(), false);
	}

	// slotName constructor for floors-required DragonAdChannelAdmobNative
	
	public DragonAdChannelAdmobNative(String slotName, boolean loadOnce) {
		super     (    slotName, DragonConstants.getAdChannelNameAdmobNative(), loadOnce);
	}
	
    //////////////////////////////////////////////////////////////

	@Override
	public void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int cacheTimesPerAdUnit, int priority) {
		
		DragonLog.print   (getChannelName(),
			              "admob native unit [" + adUnitId + "] " +
			              "(delayToNextCache [" + delayToNextCache + "], " + 
			              "tryCacheTimes ["    + cacheTimesPerAdUnit + "]) with the priority " + priority + " is inserted.");
		
		// The context must be an Activity, because the controller starts the native ad view with it.
		AdmobNativeInterstitialViewController
    		controller = new AdmobNativeInterstitialViewController(context, adUnitId, delayToNextCache, cacheTimesPerAdUnit, super.getInterstitialViewManager(), m_loadOnce);
    	
    	super.insertInterstitialViewManager(controller, priority);
	}
	
	@Override
	public String getInvalidAdUnitId() {
		return DragonConstants.getInvalidAdmobUnitId();
	}

	@Override
	public String getChannelName() {
		return getChannelNameImpl(DragonConstants.getAdChannelNameAdmobNative());
	}
}
