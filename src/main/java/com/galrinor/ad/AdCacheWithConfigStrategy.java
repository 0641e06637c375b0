package com.galrinor.ad;

import com.dalbenix.ad.InterstitialViewController;
import com.galrinor.dragonsdk.DragonLog;

/**
 * One unit at a time in rounds: each round walks the list once from the highest priority down,
 * passing over loaded units, and a failed unit is retried after its delay while it has tries
 * left. When a walk reaches the end and some unit is still not loaded, the next round starts
 * after the manager's cache interval (seconds), up to the manager's cache round number of rounds.
 * cache() and a display start over from round one.
 */
public class AdCacheWithConfigStrategy extends AdCacheStrategy {
	
	private int m_round = 0;
	
	private boolean m_nextRoundScheduled = false;
	
	public AdCacheWithConfigStrategy(InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}
	
	@Override
	public void cache() {
		if (isAnyLoading()) return;
		
		m_round = 1;
		if (!cacheLinearlyFromFirst()) onRoundOver();
	}
	
	@Override
	public void onCacheSucceeded(String adUnitId) {
		InterstitialViewController controller = getController(adUnitId);
		if (controller != null) controller.resetCurrentTryCacheTimes();
		
		if (!cacheLinearlyAfter(adUnitId)) onRoundOver();
	}
	
	@Override
	public void onCacheFailed(final String adUnitId) {
		InterstitialViewController controller = getController(adUnitId);
		if (controller == null || retryLater(controller)) return;
		
		runDelayed(new Runnable() {
			@Override
			public void run() {
				if (!cacheLinearlyAfter(adUnitId)) onRoundOver();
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
	
	private void onRoundOver() {
		if (m_nextRoundScheduled || !isAnyInitial()) return;
		
		if (m_round >= m_interstitialViewManager.getCacheRoundNum()) {
			DragonLog.print(m_interstitialViewManager.getAdChannelName(), "round " + m_round + " of caching is over, no more rounds.");
			return;
		}
		
		++m_round;
		m_nextRoundScheduled = true;
		DragonLog.print(m_interstitialViewManager.getAdChannelName(), "round " + m_round + " of caching starts in " + m_interstitialViewManager.getCacheInterval() + " seconds.");
		
		runDelayed(new Runnable() {
			@Override
			public void run() {
				m_nextRoundScheduled = false;
				if (!cacheLinearlyFromFirst()) onRoundOver();
			}
		}, m_interstitialViewManager.getCacheInterval());
	}
}
