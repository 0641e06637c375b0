package com.galrinor.ad;

import com.dalbenix.ad.DragonShowAdProtocal;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.types.DRAGON_AD_SHOW_RESULTS;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of every interstitial channel that DragonAdManager registers and the bridge looks up by
 * name. The lifecycle calls DragonAdManager forwards do nothing unless a channel overrides them.
 */
public abstract class DragonSDKAdChannel
{
	private static final String TAG = "DragonSDKAdChannel";
	
	///////////////////////////////////////////////
	
	public abstract String  getInvalidAdUnitId();
	public abstract String  getChannelName();
	public abstract boolean isAdReady();
	public abstract boolean isCrossPromoteSupported();
	
	public abstract void    showAd(int iFlag);
	public abstract void    showAdWhenReady(int iFlag);
	public abstract void    showCrossPromoteAd(int iFlag);
	
	public abstract void    loadAd();
	public abstract void    reloadAd();
	
	public abstract void    onOrientationChanged();
	public abstract void    onShowAdFailed(int flag);
	public abstract void    onShowAdFailed(String slotName, int flag);
	
	public abstract HashMap <String, DragonShowAdProtocal> getLoadedAdUnits();
	public abstract ArrayList <String>                     getUnloadedAdUnitIds();
	public abstract void    reloadOutOfDateAds(int cacheOutOfDateThreshold);
	
	///////////////////////////////////////////////
	// lifecycle
	///////////////////////////////////////////////
	
	public void onStart()       {}
	public void onResume()      {}
	public void onPause()       {}
	public void onStop()        {}
	public void onDestroy()     {}
	public void onBackPressed() {}
	
	///////////////////////////////////////////////
	
	/**
	 * Called whenever a show request ends: shown and closed, failed, or not ready. Either way no
	 * interstitial is on screen any more, so the manager may show the next one at once.
	 */
	public static void Notify_OnAdFinished(String channelName, int flag, DRAGON_AD_SHOW_RESULTS result) {
		
		DragonLog.print (TAG, "the ad of channel \"" + channelName + "\" with flag (" + flag + ") finished with " + result);
		
		DragonAdManager.getInstance().onAdFinished();
	}
}
