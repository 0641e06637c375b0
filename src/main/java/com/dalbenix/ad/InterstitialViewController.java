/*
 * Declares the contract for one interstitial ad unit: state queries, caching with retry
 * bookkeeping, flagged showing, stale-ad reloading and channel identity.
 * InterstitialViewControllerBase supplies the shared behaviour, and network subclasses supply the
 * Impl methods.
 */
package com.dalbenix.ad;

public interface InterstitialViewController extends DragonShowAdProtocal
{	
	// 对应广告状态
	boolean isInStateInitial(); 
	boolean isInStateLoading(); 
	boolean isReady(); 
	void reset();

	// 缓存广告
	void cacheInterstitial();
	void cacheInterstitialImpl();
	int getDelayToNextCache();
	int getTryCacheTimes();
	int getCurrentTryCacheTimes();
	void increaseCurrentTryCacheTimes();
	void resetCurrentTryCacheTimes();

	// 展示广告
	void showImpl();
	void showInterstitial(int flag);

	// 广告是否过期，如果过期重新加载广告
	void reloadOutOfDateAds(int interval);	

	String getAdUnitId();
	String getAdChannelName();
	String getOwnedChannelName();
	void doShowAd(int flag);	
}
