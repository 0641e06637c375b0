package com.galrinor.ad;

import com.dalbenix.ad.InterstitialViewController;

/**
 * One unit at a time in priority order. After a unit loads, or fails its last try, the next unit
 * round the list is cached; the chain stops when it reaches a unit that is not in the initial
 * state (already loaded or loading). A failed unit is retried after its delay while it has tries
 * left, and moving on after its last try waits for the delay too.
 */
public class AdCacheSynchronouslyStrategy extends AdCacheStrategy {
	
	public AdCacheSynchronouslyStrategy(InterstitialViewManager interstitialViewManager) {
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
		
		cacheNext(adUnitId);
	}
	
	@Override
	public void onCacheFailed(final String adUnitId) {
		InterstitialViewController controller = getController(adUnitId);
		if (controller == null || retryLater(controller)) return;
		
		runDelayed(new Runnable() {
			@Override
			public void run() {
				cacheNext(adUnitId);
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
	
	private void cacheNext(String adUnitId) {
		m_interstitialViewManager.visitNextDataItem(adUnitId, new InterstitialViewManager.DataItemVisitor() {
			@Override
			public void visitDataItem(InterstitialViewItem item) {
				if (item.getController().isInStateInitial()) {
					item.getController().cacheInterstitial();
				}
			}
		});
	}
}
