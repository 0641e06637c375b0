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
	protected void cacheAfter(String adUnitId) {
	}
	
	@Override
	public void onAdDisplayed(String adUnitId) {
		InterstitialViewController controller = getController(adUnitId);
		if (controller.isInStateInitial()) {
			controller.resetCurrentTryCacheTimes();
			controller.cacheInterstitial();
		}
	}
}
