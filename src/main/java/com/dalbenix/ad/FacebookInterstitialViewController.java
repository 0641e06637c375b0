/*
 * Wraps a Facebook ads SDK interstitial in the shared interstitial lifecycle. The base class's
 * cacheInterstitial calls cacheInterstitialImpl, which loads the ad only when ads are not disabled
 * and the Facebook request quota allows it. The SDK callbacks below then drive the base state
 * machine through interstitialDidLoad, interstitialFailedToLoad, interstitialDidDismiss and
 * interstitialDidClick. The base class decides when showImpl runs; showImpl itself only forwards
 * to the SDK.
 */
package com.dalbenix.ad;

import android.content.Context;
import android.util.Log;

import com.galrinor.ad.DragonAdManager;
import com.galrinor.ad.InterstitialViewManager;
import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonMaxAdRequestManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialViewController extends InterstitialViewControllerBase implements InterstitialAdListener
{
	private static final String TAG = "facebook";
    private String m_placementId = null;
    private InterstitialAd m_interstitialAd = null;
    
    public FacebookInterstitialViewController(Context context, String placementId, int delayToNextCache, int tryCacheTimes, InterstitialViewManager interstitialViewManager, boolean loadOnce)
    {
    	super(delayToNextCache, tryCacheTimes, loadOnce, interstitialViewManager);
    	
    	m_placementId = placementId;
    	AdSettings.addTestDevice("189b0e96-94f2-4747-89da-440d90b02e34");
    	m_interstitialAd = new InterstitialAd(context, placementId); 
    	// The controller registers itself as the ad's listener here, before any loadAd call, so
    	// every load, click and dismiss event for this placement reaches the base state machine.
    	m_interstitialAd.setAdListener(this);
    	
    	Log.d(TAG, "init facebook InterstitialAd " + placementId);
    }

	@Override
	public void cacheInterstitialImpl() 
	{
		if( !DragonAdManager.getInstance().shouldDisableAds() )
		{
			// The quota check also records the request when it passes, so it is made only on the
			// branch where a load actually follows.
			if(DragonMaxAdRequestManager.checkRequestAvailabilityAndUpdate(DragonConstants.getMaxAdRequestChannelFacebook(), DragonConstants.getMaxAdRequestAdInterstitial()))
			{
				Log.d(TAG, "load facebook InterstitialAd "+ m_placementId);
				m_interstitialAd.loadAd();
			}
			else
			{
				// The base class has already set LOADING before calling this method, so reporting
				// a failure synchronously returns the state to INITIAL and lets a later
				// cacheInterstitial try again.
				super.interstitialFailedToLoad("the number of requests reached the limit");
			}
		}
    }
	
	@Override
	public void showImpl() 
	{
		if( !DragonAdManager.getInstance().shouldDisableAds() )
		{
			// Exceptions from the SDK are printed and swallowed, so the caller's showInterstitial
			// still goes on to record the show.
			try
			{
				m_interstitialAd.show();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getAdUnitId() {
		return m_placementId;
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		// The base class acts on this only while it is SHOWING with a valid flag; it then returns
		// to INITIAL and reports the display to the manager.
		super.interstitialDidDismiss();
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		Log.d(TAG, "load facebook InterstitialAd " + m_placementId + " error:" +adError.getErrorMessage());
		// Every SDK error arrives here; outside the LOADING state, the base call only logs it.
		super.interstitialFailedToLoad(adError.getErrorMessage());
	}

	@Override
	public void onAdLoaded(Ad ad) {
		Log.d(TAG, "load facebook InterstitialAd " + m_placementId + " ok");
		super.interstitialDidLoad();
	}

	@Override
	public void onAdClicked(Ad ad) {
		Log.d(TAG, "click facebook InterstitialAd " + m_placementId);
		super.interstitialDidClick();
	}

	@Override
	public void onLoggingImpression(Ad ad) {
	}
}
