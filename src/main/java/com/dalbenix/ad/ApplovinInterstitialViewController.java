/*
 * Adapts AppLovin interstitials to the base controller. A single dialog is created up front, with
 * this controller as its display and click listener. Each cache asks the ad service for the zone's
 * next ad; adReceived keeps that ad and reports it loaded. showImpl renders the kept ad, and
 * hiding or clicking it forwards to the base class.
 */
package com.dalbenix.ad;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;
import com.galrinor.ad.DragonAdManager;
import com.galrinor.ad.InterstitialViewManager;

public class ApplovinInterstitialViewController extends InterstitialViewControllerBase implements AppLovinAdLoadListener,AppLovinAdDisplayListener,AppLovinAdClickListener{
	
	private Context m_context = null;
	private String m_zoneId = null;
	private AppLovinInterstitialAdDialog m_interstitial = null;
	private AppLovinAd m_ad = null;
	
	public ApplovinInterstitialViewController(Context context,String zoneId,int delayToNextCache,int tryCacheTimes,InterstitialViewManager mgr,boolean isEntrance){
		super(delayToNextCache,tryCacheTimes,isEntrance,mgr);
		
		m_context = context;
		m_zoneId = zoneId;
		
		// The dialog is reused for every show; only the ad passed to showAndRender changes between
		// loads.
		m_interstitial = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context),context);
		m_interstitial.setAdDisplayListener(this);
		m_interstitial.setAdClickListener(this);
	}
	
	@Override
	public void cacheInterstitialImpl(){
		if(DragonAdManager.getInstance().shouldDisableAds()){
			return;
		}
		
		// Cleared first, so after a failed load there is no stale ad left for showImpl to render.
		m_ad = null;
		
		AppLovinAdService service = AppLovinSdk.getInstance(m_context).getAdService();
		
		service.loadNextAdForZoneId(m_zoneId,this);
	}

	@Override
	public void showImpl(){
		if(DragonAdManager.getInstance().shouldDisableAds()){
			return;
		}

		// With no loaded ad, the show does nothing and no base callback fires.
		if(m_ad != null){
			m_interstitial.showAndRender(m_ad); 
		}
	}

	@Override
	public String getAdUnitId(){
		return m_zoneId;
	}

	//////// AppLovinAdLoadListener interface
	@Override
	public void adReceived(AppLovinAd ad){
		m_ad = ad;
		
		super.interstitialDidLoad();
	}

	//////// AppLovinAdLoadListener interface
	@Override
	public void failedToReceiveAd(int code){
		// Example: code 5 becomes the failure text "error code: 5".
		String errCode = "error code: " + code;

		super.interstitialFailedToLoad(errCode);
	}


	//////// AppLovinAdDisplayListener interface
	@Override
	public void adDisplayed(AppLovinAd ad){
	}

	@Override
	public void adHidden(AppLovinAd ad){
		// Hiding the ad is what this controller reports to the base class as the dismissal.
		super.interstitialDidDismiss();
	}

	//////// AppLovinAdClickListener interface
	@Override
	public void adClicked(AppLovinAd ad){
		super.interstitialDidClick();
	}

}
