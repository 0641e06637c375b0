package com.galrinor.ad;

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
	protected void cacheAfter(String adUnitId) {
		cacheNextInitial(adUnitId);
	}
}
