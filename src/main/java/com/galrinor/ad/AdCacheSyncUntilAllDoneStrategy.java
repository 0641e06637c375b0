package com.galrinor.ad;

import com.dalbenix.ad.InterstitialViewController;

/**
 * One unit at a time in priority order, going round the list past loaded units until every unit
 * is loaded. A failed unit is retried after its delay while it has tries left; after its last try
 * the next unloaded unit is cached after the same delay.
 */
public class AdCacheSyncUntilAllDoneStrategy extends AdCacheStrategy {
	
	public AdCacheSyncUntilAllDoneStrategy(InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}
	
	@Override
	public void cache() {
		if (isAnyLoading()) return;
		
		cacheFirstInitial();
	}
	
	@Override
	public void onCacheSucceeded(String adUnitId) {
		InterstitialViewController controller = getController(adUnitId);
		if (controller != null) controller.resetCurrentTryCacheTimes();
		
		cacheNextInitial(adUnitId);
	}
	
	@Override
	public void onCacheFailed(final String adUnitId) {
		InterstitialViewController controller = getController(adUnitId);
		if (controller == null || retryLater(controller)) return;
		
		runDelayed(new Runnable() {
			@Override
			public void run() {
				cacheNextInitial(adUnitId);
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
