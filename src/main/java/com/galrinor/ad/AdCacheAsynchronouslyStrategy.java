package com.galrinor.ad;

import com.dalbenix.ad.InterstitialViewController;

/**
 * All units at once. Each failed unit is retried after its delay while it has tries left; after
 * that it waits for the next cache(). A displayed unit is cached again on its own.
 */
public class AdCacheAsynchronouslyStrategy extends AdCacheStrategy {
	
	public AdCacheAsynchronouslyStrategy(InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}
	
	@Override
	public void cache() {
		cacheAllInitial();
	}
	
	@Override
	public void onCacheSucceeded(String adUnitId) {
		InterstitialViewController controller = getController(adUnitId);
		if (controller != null) controller.resetCurrentTryCacheTimes();
	}
	
	@Override
	public void onCacheFailed(String adUnitId) {
		InterstitialViewController controller = getController(adUnitId);
		if (controller != null) retryLater(controller);
	}
	
	@Override
	public void onAdDisplayed(String adUnitId) {
		InterstitialViewController controller = getController(adUnitId);
		if (controller != null && controller.isInStateInitial()) {
			controller.resetCurrentTryCacheTimes();
			controller.cacheInterstitial();
		}
	}
	
	@Override
	public void onAdFailedToDisplay(String adUnitId) {
		cache();
	}
}
