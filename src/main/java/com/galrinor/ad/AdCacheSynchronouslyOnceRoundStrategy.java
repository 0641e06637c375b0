package com.galrinor.ad;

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
	protected void cacheAfter(String adUnitId) {
		cacheLinearlyAfter(adUnitId);
	}
}
