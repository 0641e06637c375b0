/*
 * Loads an AdMob native app-install or content ad through AdLoader and shows it by starting the
 * AdmobNativeAdView activity. Before the start, the controller hands itself to that view through a
 * static setter. The view can then read the loaded ad through getAppInstallAd or getContentAd and
 * report the close through the public onClosed. Load success, failure and clicks forward to the
 * base class's interstitial callbacks.
 */
package com.dalbenix.ad;

import android.content.Context;
import android.content.Intent;

import com.galrinor.ad.AdmobNativeAdView;
import com.galrinor.ad.DragonAdManager;
import com.galrinor.ad.DragonAdUtils;
import com.galrinor.ad.InterstitialViewManager;
import com.galrinor.dragonsdk.DragonSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdmobNativeInterstitialViewController extends InterstitialViewControllerBase {
	
	private Context m_context = null;
	private String m_unitId = null;
	private NativeAppInstallAd m_appInstallAd = null;
	private NativeContentAd m_contentAd = null;
	
	public AdmobNativeInterstitialViewController(Context context,String unitId,int delayToNextCache,int tryCacheTimes,InterstitialViewManager mgr,boolean isEntrance){
		super(delayToNextCache,tryCacheTimes,isEntrance,mgr);
		
		m_context = context;
		m_unitId = unitId;
	}

	@Override
	public void cacheInterstitialImpl() {
		if(DragonAdManager.getInstance().shouldDisableAds()){
			return;
		}
		
		// Both are cleared so the getters reflect only the latest load; each successful load sets
		// exactly one of them.
		m_appInstallAd = null;
		m_contentAd = null;
		
		AdLoader.Builder builder = new AdLoader.Builder(m_context, m_unitId);
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener(){
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd ad){
				// An ad with no images is treated as a load failure with error code 0.
				if(ad.getImages() == null || ad.getImages().size() == 0){
					onFailedToLoad(0);
					return;
				}
				
				m_appInstallAd = ad;
				
				// The field is set before the load is reported, so the view finds the ad once it
				// is shown.
				onLoaded();
			}
		}).forContentAd(new NativeContentAd.OnContentAdLoadedListener(){
			@Override
			public void onContentAdLoaded(NativeContentAd ad){
				if(ad.getImages() == null || ad.getImages().size() == 0){
					onFailedToLoad(0);
					return;
				}
				
				m_contentAd = ad;
				
				onLoaded();	
			}
		}).withAdListener(new AdListener(){
			@Override
			public void onAdClosed() {

			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				onFailedToLoad(errorCode);
			}
			
			@Override
			public void onAdLeftApplication() {
				
			}
			
			@Override
			public void onAdOpened() {
				
			}
			
			@Override
			public void onAdLoaded() {
				
			}
			
			@Override
			public void onAdClicked(){
				onClicked();
			}
			
			@Override
			public void onAdImpression() {
				
			}
		});
		// Video starts muted whenever DragonSDK reports music off.
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(!DragonSDK.getMusicOn()).build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
		builder = builder.withNativeAdOptions(adOptions);
		
		AdLoader adLoader = builder.build();
		
		adLoader.loadAd(new AdRequest.Builder().addTestDevice("990437C9C5908120EB93D47FC3FE3E7F").build());
	}

	@Override
	public void showImpl(){
		if(DragonAdManager.getInstance().shouldDisableAds()){
			return;
		}
		
		// Static handoff: a later show from another controller replaces this one before its
		// activity starts.
		AdmobNativeAdView.setController(this);
		
		final Intent intent = new Intent(m_context, AdmobNativeAdView.class);
		m_context.startActivity(intent);
	}

	@Override
	public String getAdUnitId() {
		return m_unitId;
	}
	
	//callback
	private void onLoaded(){
		super.interstitialDidLoad();
	}
	
	//callback
	private void onFailedToLoad(int error){
		super.interstitialFailedToLoad(DragonAdUtils.getAdmobLoadingAdError(error));
	}
	
	//callback
	public void onClosed(){
		super.interstitialDidDismiss();
	}
	
	//callback
	private void onClicked(){
		super.interstitialDidClick();
	}
	
	/**
	 * Null until an app-install ad loads, and reset to null by each new cacheInterstitialImpl.
	 */
	public NativeAppInstallAd getAppInstallAd(){
		return m_appInstallAd;
	}
	
	public NativeContentAd getContentAd(){
		return m_contentAd;
	}
}
