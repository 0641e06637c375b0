package com.galrinor.ad;

import com.dalbenix.ad.InterstitialViewController;

/**
 * One unit at a time, walking the list once from the highest priority down and passing over
 * loaded units; caching stops at the end of the list. A failed unit is retried after its delay
 * while it has tries left; after its last try the walk goes on after the same delay. cache() and
 * a display start a new walk.
 */
public class AdCacheSynchronouslyOnceRoundStrategy extends AdCacheStrategy {
	
	public AdCacheSynchronouslyOnceRoundStrategy(InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}
	
	@Override
	public void cache() {
		if (isAnyLoading()) return;
		
		cacheLinearlyFromFirst();
	}
	
	@Override
	public void onCacheSucceeded(String adUnitId) {
		InterstitialViewController controller = getController(adUnitId);
		if (controller != null) controller.resetCurrentTryCacheTimes();
		
		cacheLinearlyAfter(adUnitId);
	}
	
	@Override
	public void onCacheFailed(final String adUnitId) {
		InterstitialViewController controller = getController(adUnitId);
		if (controller == null || retryLater(controller)) return;
		
		runDelayed(new Runnable() {
			@Override
			public void run() {
				cacheLinearlyAfter(adUnitId);
			}
		}, controller.getDelayToNextCache());
	}
	
	@Override
	public void onAdDisplayed(String adUnitId) {
		cache();
	}
	
	@Override
	public void onAdFailedToDisplay(String adUnitId) {
		cache();
	}
}
