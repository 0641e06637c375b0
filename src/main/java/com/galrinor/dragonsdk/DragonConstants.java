package com.galrinor.dragonsdk;

/**
 * Names, ids, config keys and default values shared by the ad code. The interstitial channel
 * names are the strings the game passes to ShowAdByChannel; the banner channel names are the keys
 * of the banner config.
 */
public class DragonConstants {

	// interstitial channel names
	public static String getAdChannelNameBase()                 { return "Base"; }
	public static String getAdChannelNameAdmob()                { return "Admob"; }
	public static String getAdChannelNameAdmobNative()          { return "AdmobNative"; }
	public static String getAdChannelNameAdmobNoFloor()         { return "AdmobNoFloor"; }
	public static String getAdChannelNameAol()                  { return "Aol"; }
	public static String getAdChannelNameAolWithFloors()        { return "AolWithFloors"; }
	public static String getAdChannelNameAppLovin()             { return "AppLovin"; }
	public static String getAdChannelNameAppLovinWithFloors()   { return "AppLovinWithFloors"; }
	public static String getAdChannelNameFacebook()             { return "Facebook"; }
	public static String getAdChannelNameFacebookNativeAd()     { return "FacebookNativeAd"; }
	public static String getAdChannelNameOneFacebookNativeAd()  { return "OneFacebookNativeAd"; }
	public static String getAdChannelNameInmobi()               { return "Inmobi"; }
	public static String getAdChannelNameIronSource()           { return "IronSource"; }
	public static String getAdChannelNameIronSourceWithFloors() { return "IronSourceWithFloors"; }

	// banner channel names
	public static String getBannerAdChannelNameBase()               { return "banner_base"; }
	public static String getBannerAdChannelNameAdmob()              { return "admob"; }
	public static String getBannerAdChannelNameApplovin()           { return "applovin"; }
	public static String getBannerAdChannelNameApplovinWithFloors() { return "applovin_with_floors"; }
	public static String getBannerAdChannelNameIronSource()         { return "ironsource"; }

	// channel weights
	public static int getAdchannelWeightAdmob()   { return 100; }
	public static int getAdchannelWeightDefault() { return 100; }

	// invalid ids and flag
	public static int    getInvalidAdFlag()                 { return -1; }
	public static String getInvalidAdUnitId()               { return ""; }
	public static String getInvalidAdmobUnitId()            { return ""; }
	public static String getInvalidApplovinZoneId()         { return ""; }
	public static String getInvalidFacebookPlacementId()    { return ""; }
	public static String getInvalidInmobiPlacementId()      { return ""; }
	public static String getInvalidIronSourceInstanceId()   { return ""; }

	// interstitial config keys and their defaults
	public static String getKeyDelayToNextCache()             { return "interval"; }
	public static String getKeyTryCacheTimes()                { return "count"; }
	public static String getKeyCacheRoundNum()                { return "cacheRoundNum"; }
	public static String getKeyCacheInterval()                { return "cacheInterval"; }
	// seconds to wait after a failed cache before the next try
	public static int    getDefaultValueDelayToNextCache()    { return 3; }
	public static int    getDefaultValueTryCacheTimes()       { return 3; }
	public static int    getDefaultValueCacheRoundNum()       { return 1; }
	// seconds between two caching rounds
	public static int    getDefaultValueCacheInterval()       { return 30; }

	// banner height in dp
	public static int getBannerAdHeight() { return 50; }

	// seconds between two banner animations
	public static int getDefaultBannerAnimationInterval() { return 30; }

	// the unit id reported for the AppLovin channel built without one
	public static String getApplovinUnitId() { return "applovin_default"; }

	// DragonMaxAdRequestManager: the channel and ad type keys and their request maxima
	public static String getMaxAdRequestChannelFacebook()  { return "facebook"; }
	public static String getMaxAdRequestAdInterstitial()   { return "interstitial"; }
	public static String getMaxAdRequestAdRewardedVideo()  { return "rewardedVideo"; }

	/**
	 * The most requests one run of the app may send for the channel and ad type.
	 */
	public static int getMaxAdRequestNum(String channel, String adType) {
		return getMaxAdRequestAdRewardedVideo().equals(adType) ? 50 : 100;
	}
}
