package com.galrinor.ad;

import android.os.Handler;
import android.os.Looper;

import com.dalbenix.ad.InterstitialViewController;
import com.galrinor.dragonsdk.DragonLog;

/**
 * A rule for when InterstitialViewManager's units are cached. The manager passes every cache
 * result and display result on to the strategy it has chosen. Delays are in seconds and run on
 * the main looper.
 */
public abstract class AdCacheStrategy {
	
	protected final InterstitialViewManager m_interstitialViewManager;
	
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	
	private int m_round = 0;
	
	private boolean m_nextRoundScheduled = false;
	
	public AdCacheStrategy(InterstitialViewManager interstitialViewManager) {
		m_interstitialViewManager = interstitialViewManager;
	}
	
	public abstract void cache();
	
	/**
	 * What comes after the given unit has loaded, or has failed its last try (then after the
	 * unit's delay).
	 */
	protected abstract void cacheAfter(String adUnitId);
	
	public void onCacheSucceeded(String adUnitId) {
		getController(adUnitId).resetCurrentTryCacheTimes();
		
		cacheAfter(adUnitId);
	}
	
	public void onCacheFailed(final String adUnitId) {
		InterstitialViewController controller = getController(adUnitId);
		if (retryLater(controller)) return;
		
		runDelayed(new Runnable() {
			@Override
			public void run() {
				cacheAfter(adUnitId);
			}
		}, controller.getDelayToNextCache());
	}
	
	public void onAdDisplayed(String adUnitId) {
		cache();
	}
	
	public void onAdFailedToDisplay(String adUnitId) {
		cache();
	}
	
	//////////////////////////////////////////////////////////////////////////////
	
	protected void runDelayed(Runnable task, int delayInSeconds) {
		m_handler.postDelayed(task, delayInSeconds * 1000L);
	}
	
	protected InterstitialViewController getController(String adUnitId) {
		final InterstitialViewController[] ret = new InterstitialViewController[1];
		m_interstitialViewManager.visitDataItem(adUnitId, new InterstitialViewManager.DataItemVisitor() {
			@Override
			public void visitDataItem(InterstitialViewItem item) {
				ret[0] = item.getController();
			}
		});
		return ret[0];
	}
	
	/**
	 * Counts a failed try of the unit. While it has tries left (tryCacheTimes counts the first
	 * try too), it is cached again after its delay and true is returned. Otherwise its count is
	 * cleared for the next time and false is returned.
	 */
	protected boolean retryLater(final InterstitialViewController controller) {
		controller.increaseCurrentTryCacheTimes();
		
		if (controller.getCurrentTryCacheTimes() < controller.getTryCacheTimes()) {
			DragonLog.print(m_interstitialViewManager.getAdChannelName(), "ad unit [" + controller.getAdUnitId() + "] will be cached again in " + controller.getDelayToNextCache() + " seconds (try " + (controller.getCurrentTryCacheTimes() + 1) + " of " + controller.getTryCacheTimes() + ").");
			runDelayed(new Runnable() {
				@Override
				public void run() {
					controller.cacheInterstitial();
				}
			}, controller.getDelayToNextCache());
			return true;
		}
		
		controller.resetCurrentTryCacheTimes();
		return false;
	}
	
	protected boolean isAnyLoading() {
		final boolean[] ret = new boolean[1];
		m_interstitialViewManager.visitData(new InterstitialViewManager.DataItemVisitor() {
			@Override
			public void visitDataItem(InterstitialViewItem item) {
				ret[0] = ret[0] || item.getController().isInStateLoading();
			}
		});
		return ret[0];
	}
	
	protected boolean isAnyInitial() {
		final boolean[] ret = new boolean[1];
		m_interstitialViewManager.visitInitialData(new InterstitialViewManager.DataItemVisitor() {
			@Override
			public void visitDataItem(InterstitialViewItem item) {
				ret[0] = true;
			}
		});
		return ret[0];
	}
	
	/**
	 * A round is over when no unit is loading and none waits for a retry (an initial unit whose
	 * try count is not cleared).
	 */
	protected boolean isRoundOver() {
		final boolean[] busy = new boolean[1];
		m_interstitialViewManager.visitInitialOrLoadingData(new InterstitialViewManager.DataItemVisitor() {
			@Override
			public void visitDataItem(InterstitialViewItem item) {
				InterstitialViewController controller = item.getController();
				busy[0] = busy[0] || controller.isInStateLoading() || controller.getCurrentTryCacheTimes() > 0;
			}
		});
		return !busy[0];
	}
	
	/**
	 * Caches every unit in the initial state at once, each with a fresh try count.
	 */
	protected void cacheAllInitial() {
		m_interstitialViewManager.visitInitialData(new InterstitialViewManager.DataItemVisitor() {
			@Override
			public void visitDataItem(InterstitialViewItem item) {
				item.getController().resetCurrentTryCacheTimes();
				item.getController().cacheInterstitial();
			}
		});
	}
	
	/**
	 * Caches the highest-priority unit in the initial state, if there is one.
	 */
	protected void cacheFirstInitial() {
		if (!isAnyInitial()) return;
		
		m_interstitialViewManager.visitDataItem(0, new InterstitialViewManager.DataItemVisitor() {
			@Override
			public void visitDataItem(InterstitialViewItem item) {
				InterstitialViewController controller = item.getController();
				if (controller.isInStateInitial()) {
					controller.cacheInterstitial();
				} else {
					cacheNextInitial(controller.getAdUnitId());
				}
			}
		});
	}
	
	/**
	 * Caches the next unit in the initial state after the given one, going round the list. Does
	 * nothing when no unit is in the initial state.
	 */
	protected void cacheNextInitial(String adUnitId) {
		if (!isAnyInitial()) return;
		
		m_interstitialViewManager.visitNextInitialDataItem(adUnitId, new InterstitialViewManager.DataItemVisitor() {
			@Override
			public void visitDataItem(InterstitialViewItem item) {
				item.getController().cacheInterstitial();
			}
		});
	}
	
	/**
	 * Walks the list once from the given item down: the first unit in the initial state is
	 * cached, ready units are passed over, and a loading unit stops the walk. Returns false when
	 * the walk ran off the end of the list without caching anything.
	 */
	protected boolean cacheLinearlyFrom(InterstitialViewItem item) {
		InterstitialViewController controller = item.getController();
		if (controller.isInStateInitial()) {
			controller.cacheInterstitial();
			return true;
		}
		if (controller.isInStateLoading()) {
			return true;
		}
		return cacheLinearlyAfter(controller.getAdUnitId());
	}
	
	protected boolean cacheLinearlyAfter(String adUnitId) {
		final boolean[] ret = new boolean[1];
		m_interstitialViewManager.visitNextDataItemLinearly(adUnitId, new InterstitialViewManager.DataItemVisitor() {
			@Override
			public void visitDataItem(InterstitialViewItem item) {
				ret[0] = cacheLinearlyFrom(item);
			}
		});
		return ret[0];
	}
	
	protected boolean cacheLinearlyFromFirst() {
		if (m_interstitialViewManager.getDataItemCount() == 0) return false;
		
		final boolean[] ret = new boolean[1];
		m_interstitialViewManager.visitDataItem(0, new InterstitialViewManager.DataItemVisitor() {
			@Override
			public void visitDataItem(InterstitialViewItem item) {
				ret[0] = cacheLinearlyFrom(item);
			}
		});
		return ret[0];
	}
	
	/**
	 * One round of caching, for the strategies that cache in rounds; see startRounds.
	 */
	protected void cacheRound() {
	}
	
	protected void startRounds() {
		m_round = 1;
		cacheRound();
	}
	
	/**
	 * When a round is over and some unit is still not loaded, the next round starts after the
	 * manager's cache interval (seconds), up to the manager's cache round number of rounds.
	 */
	protected void onRoundOver() {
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
				cacheRound();
			}
		}, m_interstitialViewManager.getCacheInterval());
	}
}
