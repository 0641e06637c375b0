package com.dalbenix.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.galrinor.ad.DragonAdManager;
import com.galrinor.ad.DragonAdUtils;
import com.galrinor.ad.InterstitialViewManager;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.dragonsdk.DragonSDK;
import com.galrinor.types.AD_STATE;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdmobInterstitialViewController extends InterstitialViewControllerBase {
	
	private static final String TAG = "AdmobInterstitial";
	/**
	 * Static and shared by every instance; each later load request adds every entry as network
	 * extras for its adapter class.
	 */
	public static Map<Class<? extends MediationAdapter>,Bundle> NetworkExtrasBundleMap = new HashMap<Class<? extends MediationAdapter>,Bundle>();
	
	private InterstitialAd m_interstitial = null;
	private String m_admobUnitId = null;
	
	public AdmobInterstitialViewController(Context context,String unitId,int delayToNextCache,int tryCacheTimes,InterstitialViewManager mgr,boolean isEntrance){
		super(delayToNextCache,tryCacheTimes,isEntrance,mgr);
		
		m_admobUnitId = unitId;
		m_interstitial = new InterstitialAd(context);
		m_interstitial.setAdUnitId(unitId);
		// Passing this compiles only because the base class is an AdListener, so the overridden
		// callbacks below are the ones the SDK fires.
		m_interstitial.setAdListener(this);
	}
	
	@Override
	public boolean isReady(){
		boolean bFromSdk = true,bFromCb = true;
		// The SDK's loaded flag is read only on the main thread; on other threads it is taken as
		// true, so the result rests on the base state.
		boolean isMainThread = (Looper.myLooper() == Looper.getMainLooper());
		if(isMainThread){//admob
			bFromSdk = m_interstitial.isLoaded();
		}
		else{
			bFromSdk = true;//waiting
		}
		bFromCb = super.isReady();
		DragonLog.print(TAG,getAdChannelName() + ": [" + getAdUnitId() + "] isReady from admob sdk: " + bFromSdk + ", isReady from dragonsdk: " + bFromCb + ", runOnUiThread: " + isMainThread);
		
		// The SDK reports not loaded while the base says ready, so the base state is reset to
		// initial and the controller stops counting as cached.
		if(!bFromSdk && bFromCb){//重置
			m_adState = AD_STATE.AD_STATE_INITIAL;
		}
		
		boolean ret = false;
		
		String isReadyFrom = DragonAdManager.getInstance().getIsReadyFrom();
		
		// Example: in "sdk" mode on the main thread with isLoaded false and base true, this
		// returns false after the reset above. Off the main thread, "sdk" and "both" come down to
		// bFromCb, and any unknown mode falls back to bFromCb.
		if(isReadyFrom.equals("sdk")){
			ret = isMainThread ? bFromSdk : bFromCb;
		}
		else if(isReadyFrom.equals("callback")){
			ret = bFromCb;
		}
		else if(isReadyFrom.equals("both")){
			ret = bFromSdk && bFromCb;
		}
		else{
			ret = bFromCb;
		}

		return ret;
	}
	
	@Override
	public void cacheInterstitialImpl(){
		if(DragonAdManager.getInstance().shouldDisableAds()){
			return;
		}
		
		AdRequest.Builder builder = new AdRequest.Builder().addTestDevice("990437C9C5908120EB93D47FC3FE3E7F");
		
		// Extras put in the static map before this call take effect here, one bundle per adapter
		// class.
		for(Map.Entry<Class<? extends MediationAdapter>, Bundle> entry : NetworkExtrasBundleMap.entrySet()){
			builder = builder.addNetworkExtrasBundle(entry.getKey(), entry.getValue());
		}
		
		AdRequest adRequest = builder.build();
		
		m_interstitial.loadAd(adRequest);
	}
	
	@Override
	public void showImpl(){
		if(DragonAdManager.getInstance().shouldDisableAds()){
			return;
		}
		
		m_interstitial.show();
		
		final Runnable adClosed = new Runnable(){
			@Override
			public void run(){
				interstitialDidDismiss();
			}
		};
		// interstitialDidDismiss runs on the UI thread 30000 ms after showing, whether or not
		// onAdClosed has already fired.
		DragonSDK.AsyncRunOnUiThreadDelayed(adClosed,30000);//unit: millisecond
	}
	
	@Override
	public void onAdLoaded(){
		// The loaded flag is only logged; the load is reported to the base class either way.
		boolean isReady = m_interstitial.isLoaded();
		DragonLog.print(TAG, getAdChannelName() + ": [" + getAdUnitId() + "] [onAdLoaded] isLoaded: " + isReady);
		super.interstitialDidLoad();
	}
	
	@Override
	public void onAdFailedToLoad(int error){
		DragonLog.print(TAG, getAdChannelName() + ": [" + getAdUnitId() + "] [onAdFailedToLoad] loadFailed: " + error);
		// The numeric error code is turned into the base class's error string by DragonAdUtils.
		super.interstitialFailedToLoad(DragonAdUtils.getAdmobLoadingAdError(error));
	}
	
	@Override
	public void onAdClosed(){
		DragonLog.print(TAG, getAdChannelName() + ": [" + getAdUnitId() + "] [onAdClosed] closed: ");
		super.interstitialDidDismiss();
	}
	
	@Override
	public void onAdClicked(){
		DragonLog.print(TAG, getAdChannelName() + ": [" + getAdUnitId() + "] [onAdClicked] clicked: ");
		super.interstitialDidClick();
	}
	
	@Override
	public String getAdUnitId(){
		return m_admobUnitId;
	}
}
