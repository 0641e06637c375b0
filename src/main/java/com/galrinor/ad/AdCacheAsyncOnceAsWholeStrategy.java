package com.galrinor.ad;

/**
 * All units at once, in rounds taken as a whole: each failed unit is retried after its delay
 * while it has tries left, and the round ends when no unit is loading or waiting for a retry. A
 * cache() during a round is kept and starts the next round once this one is over; otherwise
 * caching stops after the round.
 */
public class AdCacheAsyncOnceAsWholeStrategy extends AdCacheStrategy {
	
	private boolean m_nextRoundRequested = false;
	
	public AdCacheAsyncOnceAsWholeStrategy(InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}
	
	@Override
	public void cache() {
		if (!isRoundOver()) {
			m_nextRoundRequested = true;
			return;
		}
		
		m_nextRoundRequested = false;
		cacheAllInitial();
	}
	
	@Override
	protected void cacheAfter(String adUnitId) {
		if (m_nextRoundRequested && isRoundOver()) {
			cache();
		}
	}
	
	@Override
	public void onCacheFailed(String adUnitId) {
		if (!retryLater(getController(adUnitId))) cacheAfter(adUnitId);
	}
}
