/*
 * Wraps one AdMob InterstitialAd for the unit given at construction. The base class drives loading
 * and showing through loadAdImpl and showAdImpl, and the listener turns each SDK event into the
 * matching base-class callback. Both impls do nothing while ads are disabled.
 */
package com.galrinor.ad;

import android.app.Activity;

import com.galrinor.dragonsdk.DragonConstants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads one AdMob interstitial unit at a time, without floors.
 */
public class DragonAdChannelAdmobNoFloor extends DragonNonFloorAdChannelBase {
	
	private final String 		 m_adUnitId;
	
	private final InterstitialAd m_interstitial;

	//////////////////////////////////////////////////////////////////////////
	
	public DragonAdChannelAdmobNoFloor(Activity act, String adUnitId) {
		super(act);
		
		m_adUnitId = adUnitId;
		
		// Built once per channel from the activity, with its unit and listener set before any load
		// so every load result is reported.
		m_interstitial = new InterstitialAd(m_activity);
		m_interstitial.setAdUnitId(m_adUnitId);
		m_interstitial.setAdListener(new AdmobListener());
	}

	//////////////////////////////////////////////////////////////////////////
	
	@Override
	protected String getAdUnitId() {
		return m_adUnitId;
	}
	
	//////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void showAdImpl() {
		
		// While ads are disabled, nothing is reported, neither a show nor a failure.
		if (DragonAdManager.getInstance().shouldDisableAds())
			return;
		
		// An ad the SDK no longer holds is reported as a failed show.
		if (m_interstitial.isLoaded()) {
			m_interstitial.show();
		} else {
			onShowFailedImpl();
		}
	}

	@Override
	protected void loadAdImpl() {
		
		if (DragonAdManager.getInstance().shouldDisableAds())
			return;
		
		// A fresh empty request is built for each load.
		m_interstitial.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public String getChannelName() {
		return DragonConstants.getAdChannelNameAdmobNoFloor();
	}
	
	//*************************************************************
	//
	//*************************************************************
	
    private final class AdmobListener extends AdListener {
        
    	@Override
    	public void onAdLoaded      () { onAdLoadedImpl(); }

    	@Override
        public void onAdFailedToLoad(int errorCode) {
        	// The numeric AdMob error code becomes the error text passed to the base class.
        	onLoadFailedImpl(DragonAdUtils.getAdmobLoadingAdError(errorCode));
        }

    	@Override
        public void onAdClosed      () { onClosedImpl(); }
    	
    	@Override
        public void onAdClicked     () { onClickAdImpl(); }
    }    
}
