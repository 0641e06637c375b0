package com.galrinor.ad;

/**
 * One unit at a time in rounds: each round walks the list once from the highest priority down,
 * passing over loaded units, and a failed unit is retried after its delay while it has tries
 * left. When a walk reaches the end and some unit is still not loaded, the next round starts
 * after the manager's cache interval (seconds), up to the manager's cache round number of rounds.
 * cache() and a display start over from round one.
 */
public class AdCacheWithConfigStrategy extends AdCacheStrategy {
	
	public AdCacheWithConfigStrategy(InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}
	
	@Override
	public void cache() {
		if (isAnyLoading()) return;
		
		startRounds();
	}
	
	@Override
	protected void cacheRound() {
		if (!cacheLinearlyFromFirst()) onRoundOver();
	}
	
	@Override
	protected void cacheAfter(String adUnitId) {
		if (!cacheLinearlyAfter(adUnitId)) onRoundOver();
	}
}
