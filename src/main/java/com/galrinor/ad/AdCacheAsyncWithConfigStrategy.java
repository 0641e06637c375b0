package com.galrinor.ad;

import com.dalbenix.ad.InterstitialViewController;
import com.galrinor.dragonsdk.DragonLog;

/**
 * All units at once, in rounds. Each failed unit is retried after its delay while it has tries
 * left. When a round is over (no unit loading or waiting for a retry) and some unit is still not
 * loaded, the next round starts after the manager's cache interval (seconds), up to the
 * manager's cache round number of rounds. cache() and a display start over from round one.
 */
public class AdCacheAsyncWithConfigStrategy extends AdCacheStrategy {
	
	private int m_round = 0;
	
	private boolean m_nextRoundScheduled = false;
	
	public AdCacheAsyncWithConfigStrategy(InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}
	
	@Override
	public void cache() {
		m_round = 1;
		cacheAllInitial();
	}
	
	@Override
	public void onCacheSucceeded(String adUnitId) {
		InterstitialViewController controller = getController(adUnitId);
		if (controller != null) controller.resetCurrentTryCacheTimes();
		
		onRoundStep();
	}
	
	@Override
	public void onCacheFailed(String adUnitId) {
		InterstitialViewController controller = getController(adUnitId);
		if (controller == null || retryLater(controller)) return;
		
		onRoundStep();
	}
	
	@Override
	public void onAdDisplayed(String adUnitId) {
		cache();
	}
	
	@Override
	public void onAdFailedToDisplay(String adUnitId) {
		cache();
	}
	
	private void onRoundStep() {
		if (m_nextRoundScheduled || !isRoundOver() || !isAnyInitial()) return;
		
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
				cacheAllInitial();
			}
		}, m_interstitialViewManager.getCacheInterval());
	}
}
