/*
 * Wraps AppLovin interstitials as a single-unit ad channel. loadAdImpl asks the AppLovin ad
 * service for an ad, and the inner listener stores it in m_ad and reports load success or failure
 * to the base class. showAdImpl then renders the stored ad in a new dialog. The same listener
 * object also receives hide and click events and turns them into onClosedImpl and onClickAdImpl.
 * Both loading and showing return early while the ad manager says ads are disabled.
 */
package com.galrinor.ad;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.galrinor.dragonsdk.DragonConstants;

public class DragonAdChannelAppLovin extends DragonNonFloorAdChannelBase {
	
	// loading listener.
	private AppLovinListener m_listener = new AppLovinListener();
			
	// saving the m_ad filled in the m_listener.
	private AppLovinAd		 m_ad = null;
	
	//////////////////////////////////////////////////////////////////////////

	private final String m_adUnitId;

	//////////////////////////////////////////////////////////////////////////
	
	public DragonAdChannelAppLovin(Activity act) {
		super(act);

		// Uses the shared default unit id, which loadAdImpl recognises and loads as a generic
		// interstitial rather than a specific zone.
		m_adUnitId = DragonConstants.getApplovinUnitId();
		DragonAdManager.getInstance().tryInitializeApplovinSdk(act);
	}

	//////////////////////////////////////////////////////////////////////////
	// constructor with an explicit ad unit id
	//////////////////////////////////////////////////////////////////////////
		
	public DragonAdChannelAppLovin(Activity act, String adUnitId) {
		super(act);
			
		// Any id other than the default makes loadAdImpl request that zone directly.
		m_adUnitId = adUnitId;
		DragonAdManager.getInstance().tryInitializeApplovinSdk(act);
	}

	//////////////////////////////////////////////////////////////////////////
	
	@Override
	protected String getAdUnitId() {
		return m_adUnitId;
	}
	
	//////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void showAdImpl() {
		
		if (DragonAdManager.getInstance().shouldDisableAds())
			return;
		
		// m_ad is set only by adReceived, so before a successful load this call shows nothing and
		// reports nothing.
		if (m_ad != null) {
			// Create an interstitial ad dialog
			AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(m_activity), m_activity);

			// The dialog's hide and click events go to the same listener, so the base class hears
			// onClosedImpl and onClickAdImpl.
			interstitialAd.setAdDisplayListener (m_listener);
			interstitialAd.setAdClickListener   (m_listener);

            interstitialAd.showAndRender(m_ad);
		}
	}

	@Override
	protected void loadAdImpl() {
		
		if (DragonAdManager.getInstance().shouldDisableAds())
			return;
		
		// The result comes back through m_listener. adReceived stores the ad, and
		// failedToReceiveAd reports the error code. An explicit ad unit id is the zone loaded from.
		AppLovinAdService adService = AppLovinSdk.getInstance(m_activity).getAdService();
		// This compares string contents, not identity, so an explicit id equal to the default
		// still takes the generic INTERSTITIAL path.
		if (m_adUnitId.equals(DragonConstants.getApplovinUnitId()))
			adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, m_listener);
		else
			adService.loadNextAdForZoneId(m_adUnitId, m_listener);
	}

	@Override
	public String getChannelName() {
		return DragonConstants.getAdChannelNameAppLovin();
	}
	
	//*************************************************************
	//
	//*************************************************************
	
    private final class AppLovinListener
    	implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {
        
    	public void adReceived      (final AppLovinAd appLovinAd) {
    		
    		// The ad is stored before onAdLoadedImpl, so a show triggered by the load notification
    		// already finds it.
    		m_ad = appLovinAd;
    		
    		onAdLoadedImpl();
    	}

        public void failedToReceiveAd(final int errorCode) {
        	
    		// A code such as 5 becomes the text "error code: 5" for the base class's failure path.
    		String errorMessage = "error code: " + errorCode;
    		
    		onLoadFailedImpl(errorMessage);
        }

        /**
         * Display start needs no reaction; only hiding and clicks are forwarded.
         */
        public void adDisplayed (final AppLovinAd ad) {}
        public void adHidden    (final AppLovinAd ad) { onClosedImpl(); }
        public void adClicked   (final AppLovinAd ad) { onClickAdImpl(); }
    }    
}
