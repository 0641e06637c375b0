package com.galrinor.ad;

import android.app.Activity;
import android.content.Context;

import com.dalbenix.ad.AolInterstitialViewController;
import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;

/**
 * Holds several AOL (Millennial Media) placements of one site. Each placement gets its own
 * controller, ranked by priority in the base class's view manager.
 */
public class DragonAdChannelAolWithFloors
	  extends DragonAdChannelBase
{
	private final String m_siteId;
	
	public DragonAdChannelAolWithFloors(String siteId) {
		super("", DragonConstants.getAdChannelNameAolWithFloors(), false);
		
		m_siteId = siteId;
	}

	// slotName constructor for floors-required DragonAdChannelAolWithFloors
	
	public DragonAdChannelAolWithFloors(String siteId, String slotName, boolean loadOnce) {
		super     (    slotName, DragonConstants.getAdChannelNameAolWithFloors(), loadOnce);
		
		m_siteId = siteId;
	}
	
    //////////////////////////////////////////////////////////////

	@Override
	public void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int cacheTimesPerAdUnit, int priority) {
		
		DragonLog.print   (getChannelName(),
			              "aol placement [" + adUnitId + "] " +
			              "(delayToNextCache [" + delayToNextCache + "], " + 
			              "tryCacheTimes ["    + cacheTimesPerAdUnit + "]) with the priority " + priority + " is inserted.");
		
		// The SDK must be initialized before the controller creates its placement. The context is
		// cast to Activity, so passing any other Context throws ClassCastException.
		DragonAdChannelAol.tryInitializeAolSdk((Activity)context, m_siteId);
		
		AolInterstitialViewController
    		controller = new AolInterstitialViewController(context, adUnitId, delayToNextCache, cacheTimesPerAdUnit, super.getInterstitialViewManager(), m_loadOnce);
    	
    	super.insertInterstitialViewManager(controller, priority);
	}
	
	@Override
	public String getInvalidAdUnitId() {
		return DragonConstants.getInvalidAdUnitId();
	}

	@Override
	public String getChannelName() {
		return getChannelNameImpl(DragonConstants.getAdChannelNameAolWithFloors());
	}
}
