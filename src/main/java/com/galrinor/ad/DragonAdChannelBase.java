/*
 * Holds the common logic of floor-based interstitial channels, built around one
 * InterstitialViewManager. Subclasses register per-unit controllers with priorities through
 * insertInterstitialController. The public show, load, reload, cache-strategy and cache-config
 * calls all delegate to that manager or to the controller it currently returns, and when there is
 * no controller, show requests become failure notifications. The slot name scopes both the channel
 * name and which slot-specific show failures this channel accepts. The base versions of
 * getChannelName, getInvalidAdUnitId and insertInterstitialController only log and return
 * defaults, so subclasses supply them.
 */
package com.galrinor.ad;

import android.content.Context;

import com.dalbenix.ad.DragonInitInterstitialAdsProtocol;
import com.dalbenix.ad.DragonInterstitialAdListener;
import com.dalbenix.ad.DragonShowAdProtocal;
import com.dalbenix.ad.InterstitialViewController;
import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.types.AD_CACHE_STRATEGY;
import com.galrinor.types.DRAGON_AD_SHOW_RESULTS;

import java.util.ArrayList;
import java.util.HashMap;

public class DragonAdChannelBase extends DragonSDKAdChannel 
		                  implements DragonInitInterstitialAdsProtocol
{
	/**
	 * When empty, names stay unprefixed and slot-specific show failures are accepted for any slot;
	 * when null, those slot-specific failures are ignored.
	 */
	final protected   String 			  m_slotName;
	
	private final String TAG = "DragonAdChannelBase";
	
		/**
		 * Passed unchanged to each controller a subclass creates.
		 */
		final   protected boolean 			  m_loadOnce;
	
	private   InterstitialViewManager     m_interstitialViewManager = null;

	///////////////////////////////////////////////

	public DragonAdChannelBase (String slotName, String adChannelName, boolean loadOnce)
    {
    	m_slotName = slotName;
			
		// getChannelNameImpl reads m_slotName, which is why the slot is assigned first; the
		// manager is named with the slot-prefixed channel name.
		m_interstitialViewManager = new InterstitialViewManager(getChannelNameImpl(adChannelName));
		
		m_loadOnce = loadOnce;
    }
	
	///////////////////////////////////////////////////////////////////////////
	
	public String getInvalidAdUnitId() {
		
		DragonLog.print (TAG, "[Something Wrong] DragonAdChannelBase.getInvalidAdUnitId should be implemented in the derived class.");
		return DragonConstants.getInvalidAdUnitId();
	}
	
    public String getChannelName() {

    	DragonLog.print (TAG, "[Something Wrong] DragonAdChannelBase.getChannelName should be implemented in the derived class.");
    	return DragonConstants.getAdChannelNameBase();
    }
    
	public boolean isAdReady (){
		
		// The manager decides which registered controller is current; with none, the channel
		// reports not ready.
		InterstitialViewController
			adController = m_interstitialViewManager.getController();
  
		return (adController == null ? false : adController.isReady() );
	}

	public boolean isCrossPromoteSupported() {
		
		return false;
	}

	public void	   showAd(int iFlag) {
		
		DragonLog.print (getChannelName(), "showAd with flag (" + iFlag + ")");
		
		InterstitialViewController
		    adController = m_interstitialViewManager.getController();
	
	    if (adController == null) {
	    	DragonLog.print (getChannelName(), "goddamnit, you walk on the wrong way. figure it out, please.");
	    } else {
			adController.showInterstitial(iFlag);
	    }
	}

	public void    showAdWhenReady(int iFlag) {
		
        DragonLog.print (getChannelName(), "showAdWhenReady with flag (" + iFlag + ")");
		
		InterstitialViewController
			adController = m_interstitialViewManager.getController();
  
		// With no controller the request cannot wait. The manager records it and its flag, the
		// listener is told DRAGON_AD_NOT_READY, and the manager then handles it as a display
		// failure under the invalid unit id.
		if (adController == null) {
			
			m_interstitialViewManager.setHasAdShownWhenReady ();
			m_interstitialViewManager           .setFlag      (iFlag);
			
		    Notify_OnAdFinished(    getChannelName(), iFlag, DRAGON_AD_SHOW_RESULTS.DRAGON_AD_NOT_READY);

		    m_interstitialViewManager.onAdFailedToDisplay (getInvalidAdUnitId(), iFlag);
			
		} else {
			adController.showInterstitial(iFlag);
		}
	}
	
	public void    showCrossPromoteAd(int iFlag) {
		
		// Cross promotion is unsupported here, matching isCrossPromoteSupported, so this always
		// reports a failed show to both the finish callback and the interstitial listener.
		Notify_OnAdFinished(    getChannelName(), iFlag, DRAGON_AD_SHOW_RESULTS.DRAGON_AD_SHOW_FAILED);
		
		DragonInterstitialAdListener 
		  .onShowAdFailed  (getChannelName(), iFlag);
	}

	public void loadAd   (){
		
		m_interstitialViewManager.cache   ();
	}
	
	public void reloadAd (){
		
		m_interstitialViewManager.recache ();
	}

	public void  onOrientationChanged (){}
	
	public void  onShowAdFailed       (int flag) {
		
		m_interstitialViewManager.onAdFailedToDisplay (getInvalidAdUnitId (), flag);
	}

	public void onShowAdFailed(String slotName, int flag) {
		
		// A null on either side means the failure cannot be matched to this channel, so it is
		// dropped.
		if (m_slotName == null || slotName == null) return;
		
		// An empty slot acts as a wildcard; otherwise only failures for this exact slot reach the
		// manager.
		if (m_slotName.isEmpty() || m_slotName.equals(slotName)) {
			
			m_interstitialViewManager.onAdFailedToDisplay (getInvalidAdUnitId (), flag);
		}
	}
	
	public HashMap <String, DragonShowAdProtocal>
	                      getLoadedAdUnits         () {
		
		return m_interstitialViewManager.getLoadedUnits ();
	}
    
    public ArrayList <String> 
                          getUnloadedAdUnitIds     () {
    	
    	return m_interstitialViewManager.getUnloadedUnitIds ();
    }
    
    public void reloadOutOfDateAds(int cacheOutOfDateThreshold) {
    	
    	// The threshold is forwarded as is; the manager decides which cached ads count as out of
    	// date.
    	m_interstitialViewManager.reloadOutOfDateAds (
    			cacheOutOfDateThreshold);
    }

    //////////////////////////////////////////////////////////////////////////////
    // cache mode
    //////////////////////////////////////////////////////////////////////////////
    
	public void	   setInterstitialAdCacheStrategy(int strategy) {
		
		AD_CACHE_STRATEGY
			adCacheStrategy = AD_CACHE_STRATEGY.valueOf(strategy);
		
		// The integer is converted through AD_CACHE_STRATEGY.valueOf before the manager sees it.
		m_interstitialViewManager.setStrategy (adCacheStrategy);
	}
	
    //////////////////////////////////////////////////////////////////////////////
    // insert a new ad unit
    //////////////////////////////////////////////////////////////////////////////
	
    public void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int cacheTimesPerAdUnit, int priority) {
    	
    	DragonLog.print (TAG, "[Something Wrong] DragonAdChannelBase.insertInterstitialController should be implemented in the derived class.");
    }

	//////////////////////////////////////////////////////////////////////////////
	// cache configs
	//////////////////////////////////////////////////////////////////////////////
    
	@Override
	public void setInterstitialAdCacheConfigs (int cacheRoundNum, int cacheTimeInterval) {
		
		m_interstitialViewManager.setCacheConfigs (cacheRoundNum, cacheTimeInterval);
	}

	//////////////////////////////////////////////////////////////////////////////
	// interstitialViewManager method
	//////////////////////////////////////////////////////////////////////////////
	
	protected InterstitialViewManager 
		getInterstitialViewManager() 
	{
		return m_interstitialViewManager;
	}

	protected void insertInterstitialViewManager(InterstitialViewController ivc, int priority) 
	{
		// Subclasses call this after building a controller; the priority travels with it into the
		// manager.
		m_interstitialViewManager.insertItem(ivc, priority);
	}
	
    //////////////////////////////////////////////////////////////////////////////
	
	protected final String
		getChannelNameImpl(String channelName) {
		
		// Slot "level1" with channel "X" gives "level1_X"; a null or empty slot gives plain "X".
		return m_slotName == null || m_slotName.isEmpty() ?
			   channelName : m_slotName + "_" + channelName;
	}		
}
