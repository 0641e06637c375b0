package com.galrinor.ad;

import com.dalbenix.ad.DragonInterstitialAdListener;
import com.galrinor.dragonsdk.DragonLog;

/**
 * Shared steps the channels and controllers take when an interstitial loads, shows or is reloaded.
 */
public class DragonAdUtils
{
	private static final String TAG = "DragonAdUtils";
	
	/**
	 * loadTime is in milliseconds, from the start of the request to the load callback.
	 */
	public static void doOnLoadAdSucceeded(String adChannelName, String adUnitId, int loadTime) {
		
		if (DragonAdManager.getInstance().shouldReportTimeMatrics()) {
			DragonLog.print (TAG, "[" + adChannelName + "] ad unit [" + adUnitId + "] loaded in " + loadTime + " ms.");
		}
		
		DragonInterstitialAdListener.onLoadAdSucceeded(adChannelName, adUnitId, loadTime);
	}
	
	/**
	 * interval is in milliseconds, from the load callback to the show.
	 */
	public static void doOnShowAd(String adUnitId, int interval) {
		
		if (DragonAdManager.getInstance().shouldReportTimeMatrics()) {
			DragonLog.print (TAG, "ad unit [" + adUnitId + "] shown " + interval + " ms after it was loaded.");
		}
		
		DragonAdManager.getInstance().onAdShown(adUnitId);
	}
	
	/**
	 * interval is the age of the dropped ad in milliseconds. The reload itself is already started
	 * by the caller.
	 */
	public static void onReloadOutOfDateAds(String adChannelName, String adUnitId, int interval) {
		
		DragonLog.print (TAG, "[" + adChannelName + "] ad unit [" + adUnitId + "] is out of date (" + interval / 1000 + " s) and is reloaded.");
	}
	
	/**
	 * Turns an AdMob load error code into the reason the game gets: 0 internal error, 1 invalid
	 * request, 2 network error, 3 no fill, as AdRequest.ERROR_CODE_* number them.
	 */
	public static String getAdmobLoadingAdError(int errorCode) {
		
		switch (errorCode) {
		case 0:  return "internal error";
		case 1:  return "invalid request";
		case 2:  return "network error";
		case 3:  return "no fill";
		default: return "error code: " + errorCode;
		}
	}
}
