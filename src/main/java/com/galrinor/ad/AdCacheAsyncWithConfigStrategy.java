package com.galrinor.ad;

/**
 * All units at once, in rounds. Each failed unit is retried after its delay while it has tries
 * left. When a round is over (no unit loading or waiting for a retry) and some unit is still not
 * loaded, the next round starts after the manager's cache interval (seconds), up to the
 * manager's cache round number of rounds. cache() and a display start over from round one.
 */
public class AdCacheAsyncWithConfigStrategy extends AdCacheStrategy {
	
	public AdCacheAsyncWithConfigStrategy(InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}
	
	@Override
	public void cache() {
		startRounds();
	}
	
	@Override
	protected void cacheRound() {
		cacheAllInitial();
	}
	
	@Override
	protected void cacheAfter(String adUnitId) {
		if (isRoundOver()) onRoundOver();
	}
	
	@Override
	public void onCacheFailed(String adUnitId) {
		if (!retryLater(getController(adUnitId))) cacheAfter(adUnitId);
	}
}
