package com.galrinor.ad;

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
	protected void cacheAfter(String adUnitId) {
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
