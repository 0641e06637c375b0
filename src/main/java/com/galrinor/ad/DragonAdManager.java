package com.galrinor.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.dalbenix.ad.DragonInterstitialAdListener;
import com.dalbenix.ad.DragonShowAdProtocal;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.galrinor.ad.banner.DragonBannerAdManager;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.dragonsdk.DragonSDK;
import com.galrinor.types.DRAGON_AD_BANNER_POSITION;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Holds the interstitial channels by name, in descending weight, the banner manager once
 * initBanner has built it, and the switches the game sets (disabled ads and banners, where
 * readiness comes from, time metrics). Lifecycle, back press and orientation calls go on to
 * every channel and the banner manager.
 */
public class DragonAdManager
{
	private static final String TAG = "DragonAdManager";
	
	private static DragonAdManager s_instance = null;
	
	private final ArrayList <Pair <DragonSDKAdChannel, Integer>> m_adChannels = new ArrayList <Pair <DragonSDKAdChannel, Integer>>();
	private final HashSet   <DragonSDKAdChannel>                 m_slots      = new HashSet   <DragonSDKAdChannel>();
	
	private DragonBannerAdManager m_bannerManager = null;
	
	private boolean m_shouldDisableAds    = false;
	private boolean m_shouldDisableBanner = false;
	
	private String  m_isReadyFrom = "callback";
	
	private boolean m_isShowingAd    = false;
	private String  m_unitIdOfAdShown = "";
	
	private boolean m_applovinSdkInitialized    = false;
	private boolean m_ironSourceSdkInitialized  = false;
	
	private boolean m_smallClickableAreaForFacebookNativeAd = false;
	private boolean m_reportTimeMatrics = false;
	
	private NativeAd m_fbNativeLoadingAd       = null;
	private Dialog   m_fbNativeLoadingAdDialog = null;
	
	// EU member states by ISO 3166 country code
	private static final HashSet <String> EU_COUNTRIES = new HashSet <String>(Arrays.asList(
		"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
		"IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB"));
	
	///////////////////////////////////////////////
	
	public static DragonAdManager getInstance() {
		
		if (s_instance == null) {
			s_instance = new DragonAdManager();
		}
		return s_instance;
	}
	
	private DragonAdManager() {}
	
	//////////////////////////////////////////////////////////////////////////////
	// channels
	//////////////////////////////////////////////////////////////////////////////
	
	/**
	 * A channel registered under a name already taken replaces the earlier one. Equal weights keep
	 * the order of registration.
	 */
	public void registerAdChannel(DragonSDKAdChannel adChannel, int weight, boolean isSlot) {
		
		String adChannelName = adChannel.getChannelName();
		DragonLog.print (TAG, "register ad channel \"" + adChannelName + "\" with the weight " + weight + (isSlot ? " as a slot." : "."));
		
		DragonSDKAdChannel oldChannel = getAdChannel(adChannelName);
		if (oldChannel != null) {
			for (int i = 0; i < m_adChannels.size(); ++i) {
				if (m_adChannels.get(i).first == oldChannel) {
					m_adChannels.remove(i);
					break;
				}
			}
			m_slots.remove(oldChannel);
		}
		
		int index = 0;
		while (index < m_adChannels.size() && m_adChannels.get(index).second >= weight)
			++index;
		m_adChannels.add(index, new Pair <DragonSDKAdChannel, Integer>(adChannel, weight));
		
		if (isSlot) {
			m_slots.add(adChannel);
		}
	}
	
	/**
	 * Returns null for an unknown name.
	 */
	public DragonSDKAdChannel getAdChannel(String adChannelName) {
		
		for (Pair <DragonSDKAdChannel, Integer> pair : m_adChannels) {
			if (pair.first.getChannelName().equals(adChannelName)) {
				return pair.first;
			}
		}
		return null;
	}
	
	public void loadAdInAllChannels() {
		
		for (DragonSDKAdChannel adChannel : getAdChannels()) {
			adChannel.loadAd();
		}
	}
	
	public void informChannelIfShowAdFailed(int flag) {
		
		for (DragonSDKAdChannel adChannel : getAdChannels()) {
			adChannel.onShowAdFailed(flag);
		}
	}
	
	public void informChannelIfShowAdFailed(String slotName, int flag) {
		
		for (DragonSDKAdChannel adChannel : getAdChannels()) {
			adChannel.onShowAdFailed(slotName, flag);
		}
	}
	
	/**
	 * limit is in seconds.
	 */
	public void reloadAllOutOfDateAds(int limit) {
		
		for (DragonSDKAdChannel adChannel : getAdChannels()) {
			adChannel.reloadOutOfDateAds(limit);
		}
	}
	
	public String[] getLoadedAdUnitIds() {
		
		return getLoadedAdUnits().keySet().toArray(new String[0]);
	}
	
	/**
	 * Shows the first of adUnitIds that is loaded, in the order given (the game sorts them by
	 * eCPM), and tells the game which one with the loaded and unloaded ids. When none is loaded
	 * the game gets an empty channel and id, and nothing is shown.
	 */
	public void showAdByEcpms(String[] adUnitIds, int flag) {
		
		HashMap <String, DragonShowAdProtocal> loadedAdUnits = getLoadedAdUnits();
		String[] loadedAdIds   = loadedAdUnits.keySet().toArray(new String[0]);
		String[] unloadedAdIds = getUnloadedAdUnitIds().toArray(new String[0]);
		
		for (String adUnitId : adUnitIds) {
			DragonShowAdProtocal adUnit = loadedAdUnits.get(adUnitId);
			if (adUnit != null) {
				DragonLog.print (TAG, "ad unit [" + adUnitId + "] of channel \"" + adUnit.getOwnedChannelName() + "\" is shown by ecpms with flag (" + flag + ").");
				
				DragonInterstitialAdListener.onShowAd(adUnit.getOwnedChannelName(), adUnitId, true, loadedAdIds, unloadedAdIds);
				adUnit.doShowAd(flag);
				return;
			}
		}
		
		DragonLog.print (TAG, "none of the ad units given is loaded, nothing is shown by ecpms.");
		DragonInterstitialAdListener.onShowAd("", "", true, loadedAdIds, unloadedAdIds);
	}
	
	public String getUnitIdOfAdShown() {
		
		return m_unitIdOfAdShown;
	}
	
	/**
	 * A slot counts as one unit under its own name and is shown as a whole; every other channel
	 * gives its loaded units.
	 */
	private HashMap <String, DragonShowAdProtocal> getLoadedAdUnits() {
		
		HashMap <String, DragonShowAdProtocal> ret = new HashMap <String, DragonShowAdProtocal>();
		
		for (DragonSDKAdChannel adChannel : getAdChannels()) {
			if (m_slots.contains(adChannel)) {
				if (adChannel.isAdReady()) {
					ret.put(adChannel.getChannelName(), (DragonShowAdProtocal) adChannel);
				}
			} else {
				ret.putAll(adChannel.getLoadedAdUnits());
			}
		}
		return ret;
	}
	
	private ArrayList <String> getUnloadedAdUnitIds() {
		
		ArrayList <String> ret = new ArrayList <String>();
		
		for (DragonSDKAdChannel adChannel : getAdChannels()) {
			if (m_slots.contains(adChannel)) {
				if (!adChannel.isAdReady()) {
					ret.add(adChannel.getChannelName());
				}
			} else {
				ret.addAll(adChannel.getUnloadedAdUnitIds());
			}
		}
		return ret;
	}
	
	private ArrayList <DragonSDKAdChannel> getAdChannels() {
		
		// a copy, so a channel may register another while the list is walked
		ArrayList <DragonSDKAdChannel> ret = new ArrayList <DragonSDKAdChannel>();
		for (Pair <DragonSDKAdChannel, Integer> pair : m_adChannels) {
			ret.add(pair.first);
		}
		return ret;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// showing state
	//////////////////////////////////////////////////////////////////////////////
	
	/**
	 * False while an interstitial is on screen, so an ad that becomes ready then is not shown
	 * over it.
	 */
	public static boolean CanShowAdImmediately() {
		
		return !getInstance().m_isShowingAd;
	}
	
	void onAdShown(String adUnitId) {
		
		m_isShowingAd = true;
		m_unitIdOfAdShown = adUnitId;
	}
	
	void onAdFinished() {
		
		m_isShowingAd = false;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// switches
	//////////////////////////////////////////////////////////////////////////////
	
	public void setShouldDisableAds() {
		
		DragonLog.print (TAG, "ads are disabled.");
		m_shouldDisableAds = true;
	}
	
	public boolean shouldDisableAds() {
		
		return m_shouldDisableAds;
	}
	
	/**
	 * A banner already on screen is hidden (on the UI thread); the banner refresh stops by itself.
	 */
	public void setShouldDisableBanner() {
		
		DragonLog.print (TAG, "banners are disabled.");
		m_shouldDisableBanner = true;
		
		DragonSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideBanner();
			}
		});
	}
	
	public boolean shouldDisableBanner() {
		
		return m_shouldDisableBanner;
	}
	
	/**
	 * "sdk", "callback" or "both": where AdMob units take their readiness from.
	 */
	public void setIsReadyFrom(String isReadyFrom) {
		
		m_isReadyFrom = isReadyFrom;
	}
	
	public String getIsReadyFrom() {
		
		return m_isReadyFrom;
	}
	
	public void setSmallClickableAreaForFacebookNativeAd(boolean smallClickableAreaForFacebookNativeAd) {
		
		m_smallClickableAreaForFacebookNativeAd = smallClickableAreaForFacebookNativeAd;
	}
	
	boolean isSmallClickableAreaForFacebookNativeAd() {
		
		return m_smallClickableAreaForFacebookNativeAd;
	}
	
	public void setReportTimeMatrics(boolean reportTimeMatrics) {
		
		m_reportTimeMatrics = reportTimeMatrics;
	}
	
	boolean shouldReportTimeMatrics() {
		
		return m_reportTimeMatrics;
	}
	
	/**
	 * Decided by the device's country setting.
	 */
	public boolean isInEu() {
		
		return EU_COUNTRIES.contains(Locale.getDefault().getCountry().toUpperCase(Locale.US));
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// network sdks
	//////////////////////////////////////////////////////////////////////////////
	
	/**
	 * The interstitial, banner and rewarded video channels all call this; the SDK is brought up
	 * by the first call only.
	 */
	public void tryInitializeApplovinSdk(Context context) {
		
		if (m_applovinSdkInitialized) return;
		
		m_applovinSdkInitialized = true;
		DragonLog.print (TAG, "the AppLovin SDK is initialized.");
		AppLovinSdk.getInstance(context);
	}
	
	public void setIronSourceSdkInitialized() {
		
		m_ironSourceSdkInitialized = true;
	}
	
	public boolean ironSourceSdkInitialized() {
		
		return m_ironSourceSdkInitialized;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// facebook native loading ad
	//////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Covers the game with a Facebook native ad while the game loads. The ad is requested at once
	 * and shown full screen, with the prompt, when it arrives. It is closed by
	 * informFbNativeLoadingAdLoadingDone, by a tap on the prompt, or after timeout seconds when
	 * closeWhenTimeOut is set; an ad arriving after that is dropped.
	 */
	public void createFbNativeLoadingAd(final Activity activity, String placementId, final String prompt, int timeout, boolean closeWhenTimeOut) {
		
		closeFbNativeLoadingAd();
		
		if (shouldDisableAds()) return;
		
		final NativeAd nativeAd = new NativeAd(activity, placementId);
		m_fbNativeLoadingAd = nativeAd;
		
		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded(Ad ad) {
				if (m_fbNativeLoadingAd != nativeAd) return;
				
				DragonLog.print (TAG, "[" + nativeAd.getPlacementId() + "] the native loading ad is loaded.");
				showFbNativeLoadingAd(activity, nativeAd, prompt);
			}
			
			@Override
			public void onError(Ad ad, AdError adError) {
				DragonLog.print (TAG, "[" + nativeAd.getPlacementId() + "] the native loading ad failed to load (error: " + adError.getErrorMessage() + ").");
				
				if (m_fbNativeLoadingAd == nativeAd) {
					m_fbNativeLoadingAd = null;
				}
			}
			
			@Override
			public void onAdClicked(Ad ad) {
				DragonLog.print (TAG, "[" + nativeAd.getPlacementId() + "] the native loading ad is clicked.");
			}
			
			@Override
			public void onLoggingImpression(Ad ad) {}
		});
		nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
		
		if (closeWhenTimeOut) {
			DragonSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
				@Override
				public void run() {
					if (m_fbNativeLoadingAd == nativeAd) {
						DragonLog.print (TAG, "the native loading ad is closed on timeout.");
						closeFbNativeLoadingAd();
					}
				}
			}, timeout * 1000L);
		}
	}
	
	public void informFbNativeLoadingAdLoadingDone() {
		
		closeFbNativeLoadingAd();
	}
	
	private void showFbNativeLoadingAd(Activity activity, NativeAd nativeAd, String prompt) {
		
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		
		TextView titleView = new TextView(activity);
		titleView.setText(nativeAd.getAdTitle());
		layout.addView(titleView);
		
		Button callToActionButton = new Button(activity);
		callToActionButton.setText(nativeAd.getAdCallToAction());
		layout.addView(callToActionButton);
		
		TextView promptView = new TextView(activity);
		promptView.setText(prompt);
		promptView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeFbNativeLoadingAd();
			}
		});
		layout.addView(promptView);
		
		nativeAd.registerViewForInteraction(callToActionButton);
		
		m_fbNativeLoadingAdDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		m_fbNativeLoadingAdDialog.setContentView(layout);
		m_fbNativeLoadingAdDialog.setCancelable(false);
		m_fbNativeLoadingAdDialog.show();
	}
	
	private void closeFbNativeLoadingAd() {
		
		if (m_fbNativeLoadingAd != null) {
			m_fbNativeLoadingAd.unregisterView();
			m_fbNativeLoadingAd = null;
		}
		if (m_fbNativeLoadingAdDialog != null) {
			m_fbNativeLoadingAdDialog.dismiss();
			m_fbNativeLoadingAdDialog = null;
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// banner
	//////////////////////////////////////////////////////////////////////////////
	
	public void initBanner(Activity activity, String config, String[] adUnitIds) {
		
		m_bannerManager = new DragonBannerAdManager(activity, config, adUnitIds);
	}
	
	public boolean isBannerReady() {
		
		return m_bannerManager != null && m_bannerManager.isBannerReady();
	}
	
	public void showBanner(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported) {
		
		if (m_bannerManager != null) m_bannerManager.showBanner(landscapeBannerAdSupported, portraitBannerAdSupported);
	}
	
	public void showBannerImpl() {
		
		if (m_bannerManager != null) m_bannerManager.showBannerImpl();
	}
	
	public void hideBanner() {
		
		if (m_bannerManager != null) m_bannerManager.hideBanner();
	}
	
	public void setBannerPosition(DRAGON_AD_BANNER_POSITION position) {
		
		if (m_bannerManager != null) m_bannerManager.setBannerPosition(position);
	}
	
	/**
	 * Null before initBanner or for an unknown banner channel.
	 */
	public int[] queryBannerAdStateByChannel(String channel) {
		
		return m_bannerManager == null ? null : m_bannerManager.queryBannerAdStateByChannel(channel);
	}
	
	public void setBannerAnimationInterval(int interval) {
		
		if (m_bannerManager != null) m_bannerManager.setBannerAnimationInterval(interval);
	}
	
	public void setBannerAdPosition(View bannerAdView) {
		
		if (m_bannerManager != null) m_bannerManager.setBannerAdPosition(bannerAdView);
	}
	
	public void onShowBannerAd(String channelName, String adUnitId) {
		
		if (m_bannerManager != null) m_bannerManager.onShowBannerAd(channelName, adUnitId);
	}
	
	/**
	 * The banner channels ask for this while initBanner is still building the banner manager, so
	 * the animation is started from the main looper once the manager is in place.
	 */
	public void playBannerAnimation(final View bannerAdView) {
		
		DragonSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
			@Override
			public void run() {
				if (m_bannerManager != null) m_bannerManager.playAnimation(null, bannerAdView);
			}
		}, 0);
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// lifecycle
	//////////////////////////////////////////////////////////////////////////////
	
	public void onStart() {
		
		for (DragonSDKAdChannel adChannel : getAdChannels()) adChannel.onStart();
		if (m_bannerManager != null) m_bannerManager.onStart();
	}
	
	public void onResume() {
		
		for (DragonSDKAdChannel adChannel : getAdChannels()) adChannel.onResume();
		if (m_bannerManager != null) m_bannerManager.onResume();
	}
	
	public void onPause() {
		
		for (DragonSDKAdChannel adChannel : getAdChannels()) adChannel.onPause();
		if (m_bannerManager != null) m_bannerManager.onPause();
	}
	
	public void onStop() {
		
		for (DragonSDKAdChannel adChannel : getAdChannels()) adChannel.onStop();
		if (m_bannerManager != null) m_bannerManager.onStop();
	}
	
	public void onDestroy() {
		
		closeFbNativeLoadingAd();
		
		for (DragonSDKAdChannel adChannel : getAdChannels()) adChannel.onDestroy();
		if (m_bannerManager != null) m_bannerManager.onDestroy();
	}
	
	public void onBackPressed() {
		
		for (DragonSDKAdChannel adChannel : getAdChannels()) adChannel.onBackPressed();
		if (m_bannerManager != null) m_bannerManager.onBackPressed();
	}
	
	public void onOrientationChanged() {
		
		for (DragonSDKAdChannel adChannel : getAdChannels()) adChannel.onOrientationChanged();
		if (m_bannerManager != null) m_bannerManager.onOrientationChanged();
	}
}
