/*
 * Keeps the interstitial ad units of one ad channel in a list ordered by priority. It picks the
 * highest-priority ready unit to show, and hands caching to a cache strategy object that can be
 * swapped at runtime. Every strategy is built with this manager and walks the list through the
 * visit helpers. Load and display callbacks enter through the onCache and onAd methods, which tell
 * the current strategy first and then notify the listener, the channel or the load-time record.
 * The list, a show-when-ready flag, an ad flag and the cache round and interval settings are
 * shared state that the strategies reach through getters.
 */
package com.galrinor.ad;

import com.dalbenix.ad.DragonInterstitialAdListener;
import com.dalbenix.ad.DragonShowAdProtocal;
import com.dalbenix.ad.InterstitialViewController;
import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.types.AD_CACHE_STRATEGY;
import com.galrinor.types.DRAGON_AD_SHOW_RESULTS;

import java.util.ArrayList;
import java.util.HashMap;

public class InterstitialViewManager {
	
	/**
	 * Kept sorted by descending priority by insertItem, so index 0 holds the highest priority.
	 * Every lookup and walk below goes in this order.
	 */
	private ArrayList<InterstitialViewItem> m_data = new ArrayList<InterstitialViewItem>();
	
	private boolean m_hasAdShownWhenReady = false;
	
	/**
	 * Starts as the invalid-flag constant, and unsetFlag puts it back.
	 */
	private int m_flag = DragonConstants.getInvalidAdFlag();
	
	/**
	 * Default values apply until setCacheConfigs is called; strategies read them through
	 * getCacheRoundNum and getCacheInterval.
	 */
	private int m_cacheRoundNum = DragonConstants.getDefaultValueCacheRoundNum();
	
	private int m_cacheInterval = DragonConstants.getDefaultValueCacheInterval();
	
	/*
	 * 因为广告缓存策略是对象策略模式，
	 * 由于缓存策略中的方法中需要获取对应的InterstitialViewManager对象，
	 * 因此需要将InterstitialViewManager对象传入策略类的构造函数中，
	 * 来实例化策略类对象。
	 */
	private AdCacheSynchronouslyStrategy m_syncStrategy = new AdCacheSynchronouslyStrategy(this);
	private AdCacheAsynchronouslyStrategy m_asyncStrategy = new AdCacheAsynchronouslyStrategy(this);
	private AdCacheSyncUntilAllDoneStrategy m_syncUntilAllDoneStrategy = new AdCacheSyncUntilAllDoneStrategy(this);
	private AdCacheAsyncOnceAsWholeStrategy m_asyncOnceAsWholeStrategy = new AdCacheAsyncOnceAsWholeStrategy(this);
	private AdCacheAsyncWithConfigStrategy m_asyncWithConfigStrategy = new AdCacheAsyncWithConfigStrategy(this);
	private AdCacheSynchronouslyOnceRoundStrategy m_syncOnceRoundStrategy = new AdCacheSynchronouslyOnceRoundStrategy(this);
	private AdCacheWithConfigStrategy m_cacheWithConfigStrategy = new AdCacheWithConfigStrategy(this);
	/*
	 * 默认缓存策略是AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG,
	 * 可以通过setStrategy(AD_CACHE_STRATEGY strategy)修改缓存策略。
	 */
	private AdCacheStrategy m_strategy = m_asyncWithConfigStrategy;
	
	/**
	 * Used as the channel tag in every log line and in the listener and channel notifications.
	 */
	private String m_adChannelName = null;
	
	public InterstitialViewManager(String adChannelName) {
		m_adChannelName = adChannelName;
	}

	/*
	 * priority值越大，说明在列表中的优先级越高。
	 */
	void insertItem(InterstitialViewController controller, int priority) {
		InterstitialViewItem item = new InterstitialViewItem(controller, priority);
		// The item goes in before the first entry whose priority is strictly lower. For priorities
		// [5,3,3,1], inserting 3 stops at index 3, after the two existing 3s, so equal priorities
		// keep their insertion order. Inserting 9 lands at index 0, and an empty list gives index
		// 0.
		int index = 0;
		
		for (index = 0; index < m_data.size(); ++index) {
			if (m_data.get(index).getPriority() < item.getPriority()) {
				break;
			}		
		}
		
		m_data.add(index, item);
	}
	
	/*
	 * 取出list中priority最高、并且广告已经加载好的item。
	 * 如果list中的广告都没有加载好的话，返回null。
	 */
	public InterstitialViewController getController() {
		
		// Because the list is sorted, the first ready controller is the highest-priority loaded
		// one. Stays null when the list is empty or no controller is ready.
		InterstitialViewController ret = null;
		
		for (int i = 0; i < m_data.size(); ++i) {
			InterstitialViewController controller = m_data.get(i).getController();
			if (controller.isReady()) {
				DragonLog.print(m_adChannelName, "ad interstitial unit [" + controller.getAdUnitId() + "] with priority (" + m_data.get(i).getPriority() + ") is chosen.");
				ret = controller;
				break;
			}
		}
		
		return ret;
	}
	
	public void setHasAdShownWhenReady() {
		m_hasAdShownWhenReady = true;
	}
	
	public void unsetHasAdShownWhenReady() {
		m_hasAdShownWhenReady = false;
	}
	
	public boolean getHasAdShownWhenReady() {
		return m_hasAdShownWhenReady;
	}
	
	public int[] getIndicesOfLoadedUnits() {
		// Despite the name, this is a 0/1 readiness mask aligned with list positions. For example,
		// ready units at positions 0 and 2 of three give [1,0,1].
		int[] ret = new int[m_data.size()];
		for (int i = 0; i < m_data.size(); ++i) {
			ret[i] = m_data.get(i).getController().isReady() ? 1 : 0;
		}
		return ret;
	}
	
	public void setFlag(int flag) {
		m_flag = flag;
	}
	
	public void unsetFlag() {
		m_flag = DragonConstants.getInvalidAdFlag();
	}
	
	public int getFlag() {
		return m_flag;
	}
	
	public void setStrategy(AD_CACHE_STRATEGY strategy) {
		// An unmatched value only logs and keeps the current strategy. A null argument throws
		// NullPointerException at the switch.
		switch(strategy) {
		case AD_CACHE_STRATEGY_SYNC:
			DragonLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_SYNC\" is adopted.");
			m_strategy = m_syncStrategy;
			break;
		case AD_CACHE_STRATEGY_ASYNC:
			DragonLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG\" is adopted.");
			m_strategy = m_asyncWithConfigStrategy;
			break;
		case AD_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE:
			DragonLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE\" is adopted.");
			m_strategy = m_asyncOnceAsWholeStrategy;
			break;
		case AD_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE:
			DragonLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG\" is adopted.");
			m_strategy = m_asyncWithConfigStrategy;
			break;
		case AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG:
			DragonLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG\" is adopted.");
			m_strategy = m_asyncWithConfigStrategy;
			break;		
		case AD_CACHE_STRATEGY_SYNC_ONCE_ROUND:
			DragonLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_SYNC_ONCE_ROUND\" is adopted.");
			m_strategy = m_syncOnceRoundStrategy;
			break;
		case AD_CACHE_STRATEGY_CACHE_WITH_CONFIG:
			DragonLog.print(m_adChannelName, "the strategy \"AD_CACHE_STRATEGY_CACHE_WITH_CONFIG\" is adopted.");
			m_strategy = m_cacheWithConfigStrategy;
			break;
		default:
			DragonLog.print(m_adChannelName, "incorrect strategy");
			break;		
		}
	}
	
	public void reloadOutOfDateAds(int limit) {
		// Passes the same limit to every controller, highest priority first.
		for (int i = 0; i < m_data.size(); ++i) {
			InterstitialViewController controller = m_data.get(i).getController();
			DragonLog.print(m_adChannelName, "try to reload out-of-date ads, adUnit: " + controller.getAdUnitId());
			controller.reloadOutOfDateAds(limit);
		}
	}
	
	public void setCacheConfigs(int cacheRoundNum, int cacheInterval) {
		m_cacheRoundNum = cacheRoundNum;
		m_cacheInterval = cacheInterval;
	}
	
	public void cache() {
		m_strategy.cache();
	}
	
	public void recache() {
		
		// Resets each controller before asking the strategy to cache, so units that were already
		// loaded are scheduled again from their reset state.
		DataItemVisitor dataItemResetter = new DataItemVisitor() {
			@Override
			public void visitDataItem(InterstitialViewItem item) {
				InterstitialViewController controller = item.getController();
				DragonLog.print(controller.getAdChannelName(), "ad unit (unit id: " + controller.getAdUnitId() + ", priority: " + item.getPriority() + ") will be reset.");
				controller.reset();
			}
		};
		
		this.visitData(dataItemResetter);
		
		m_strategy.cache();
	}
	
	public void onAdFailedToDisplay(String adUnitId, int flag) {
		// Only the strategy is told here; no listener or channel notification is sent for a failed
		// display.
		m_strategy.onAdFailedToDisplay(adUnitId);
	}
	
	public void onAdDisplayed(String adUnitId, int flag) {
		m_strategy.onAdDisplayed(adUnitId);
		
		// The readiness mask is taken after the strategy has handled the display event, so it
		// reflects any state change the strategy made.
		int[] unitIdsLoaded = getIndicesOfLoadedUnits();
		DragonInterstitialAdListener.onShowAdSucceeded(m_adChannelName, flag, adUnitId, unitIdsLoaded);
		
		// notify DragonSDKAdChannel广告显示成功
		DragonSDKAdChannel.Notify_OnAdFinished(m_adChannelName, flag, DRAGON_AD_SHOW_RESULTS.DRAGON_AD_SHOW_SUCCEED);
	}
	
	public void onCacheStarted(String adUnitId) {
		DragonInterstitialAdListener.onTryLoadAd(m_adChannelName, adUnitId);
	}
	
	public void onCacheSucceeded(String adUnitId, int loadTime) {
		// 继续安排下一个广告缓存
		m_strategy.onCacheSucceeded(adUnitId);
		
		// 记录广告加载成功,并且记录加载时间
		DragonAdUtils.doOnLoadAdSucceeded(m_adChannelName, adUnitId, loadTime);
	}
	
	public void onCacheFailed(String adUnitId, String reason) {
		// 继续安排下一个广告缓存
		m_strategy.onCacheFailed(adUnitId);
		
		// 通知广告加载失败及失败原因
		DragonInterstitialAdListener.onLoadAdFailed(m_adChannelName, adUnitId, reason);
	}
	
	public void visitData(DataItemVisitor dataItemVisitor) {
		// A null visitor visits nothing. The visitor must not add items to or remove them from the
		// list, or the ArrayList iterator throws ConcurrentModificationException.
		if (dataItemVisitor != null) {
			for (InterstitialViewItem item : m_data) {
				dataItemVisitor.visitDataItem(item);
			}
		}
	}
	
	public void visitData(DataItemAsserter dataItemAsserter, DataItemVisitor dataItemVisitor) {
		// Both arguments must be non-null, and the visitor is called only for items the asserter
		// accepts.
		if (dataItemAsserter != null && dataItemVisitor != null) {
			for (InterstitialViewItem item : m_data) {
				if (dataItemAsserter.assertDataItem(item)) {
					dataItemVisitor.visitDataItem(item);
				}
			}
		}
	}
	
	public void visitInitialData(DataItemVisitor dataItemVisitor) {
		if (dataItemVisitor != null) {
			// Filters for controllers in their initial state, meaning not yet loading or loaded.
			DataItemAsserter dataItemAsserter = new DataItemAsserter() {
				@Override
				public boolean assertDataItem(InterstitialViewItem item) {
					return item.getController().isInStateInitial();
				}
			};
			this.visitData(dataItemAsserter, dataItemVisitor);
		}
	}
	
	public void visitInitialOrLoadingData(DataItemVisitor dataItemVisitor) {
		if (dataItemVisitor != null) {
			// Accepts controllers that are either not started or still loading, which leaves out
			// ready units.
			DataItemAsserter dataItemAsserter = new DataItemAsserter() {
				@Override
				public boolean assertDataItem(InterstitialViewItem item) {
					InterstitialViewController controller = item.getController();
					return controller.isInStateInitial() || controller.isInStateLoading();
				}
			};
			this.visitData(dataItemAsserter, dataItemVisitor);
		}
	}
	
	public void visitDataItem(String adUnitId, DataItemVisitor dataItemVisitor) {
		
		if (dataItemVisitor != null) {
			for (InterstitialViewItem item : m_data) {
				// adUnitId must be non-null because equals is called on it. Only the first
				// matching item is visited, and an unknown id visits nothing.
				if (adUnitId.equals(item.getController().getAdUnitId())) {
					dataItemVisitor.visitDataItem(item);
					break;
				}
			}
		}
	}
	
	public void visitDataItem(int index, DataItemVisitor dataItemVisitor) {
		
		if (dataItemVisitor != null) {
			// An out-of-range index only logs and visits nothing.
			if (index >= 0 && index < m_data.size()) {
				dataItemVisitor.visitDataItem(m_data.get(index));
			} else {
				DragonLog.print(m_adChannelName, "the index is incorrect, check it out.");
			}
		}
	}
	
	public void visitNextDataItem(String adUnitId, DataItemVisitor dataItemVisitor) {
		
		if (dataItemVisitor != null) {
			// Treats the list as a ring. With units [A,B,C], the unit after C is A, and a
			// single-unit list visits that unit itself.
			for (int index = 0; index < m_data.size(); ++index) {
				InterstitialViewItem item = m_data.get(index);
				
				if (adUnitId.equals(item.getController().getAdUnitId())) {
					++index;
					if (index == m_data.size()) {
						index = 0;
					}
					InterstitialViewItem nextItem = m_data.get(index);
					
					dataItemVisitor.visitDataItem(nextItem);
					break;
				}
			}
		}
	}
	
	public void visitNextDataItemLinearly(String adUnitId, DataItemVisitor dataItemVisitor) {
		
		if (dataItemVisitor != null) {
			for (int index = 0; index < m_data.size(); ++index) {
				InterstitialViewItem item = m_data.get(index);
				
				if (adUnitId.equals(item.getController().getAdUnitId())) {
					// No wrap-around: for the last unit nothing is visited, which ends a walk at
					// the lowest priority.
					++index;
					if (index != m_data.size()) {
						InterstitialViewItem nextItem = m_data.get(index);						
						dataItemVisitor.visitDataItem(nextItem);
					}
					break;
				}
			}
		}
	}
	
	public void visitNextInitialDataItem(String adUnitId, DataItemVisitor dataItemVisitor) {
		// The budget equals the list size, so the walk can go once around the ring.
		visitNextInitialDataItem(adUnitId, dataItemVisitor, m_data.size());
	}
	
	// Takes at most stepsLeft steps, so the walk ends when no unit is in the initial state.
	private void visitNextInitialDataItem(String adUnitId, DataItemVisitor dataItemVisitor, int stepsLeft) {
		
		if (dataItemVisitor != null && stepsLeft > 0) {
			// Each call scans from the start to find adUnitId, then looks one step ahead in the
			// ring. With [A,B,C] from A, where B is loading and C is initial, the first call sees
			// B is not initial and recurses from B with budget 2, then visits C. If nothing is
			// initial, the calls from A reach A again with budget 1; A is visited if it is
			// initial, and the next call stops with budget 0.
			for (int index = 0; index < m_data.size(); ++index) {
				InterstitialViewItem item = m_data.get(index);
				
				if (adUnitId.equals(item.getController().getAdUnitId())) {
					++index;
					if (index == m_data.size()) {
						index = 0;
					}
					InterstitialViewItem nextItem = m_data.get(index);
					
					if (nextItem.getController().isInStateInitial()) {
						dataItemVisitor.visitDataItem(nextItem);
					} else {
						String nextAdUnitId = nextItem.getController().getAdUnitId();
						visitNextInitialDataItem(nextAdUnitId, dataItemVisitor, stepsLeft - 1);
					}
						
					break;
				}
			}
		}		
	}
	
	public HashMap<String, DragonShowAdProtocal> getLoadedUnits() {
		// Keyed by unit id, so priority order is lost. If two controllers share an id, the later,
		// lower-priority one overwrites the earlier.
		HashMap<String, DragonShowAdProtocal> ret = new HashMap<String, DragonShowAdProtocal>();
		
		for (int i = 0; i < m_data.size(); ++i) {
			InterstitialViewController controller =  m_data.get(i).getController();
			if (controller.isReady()) {
				ret.put(controller.getAdUnitId(), controller);
			}
		}
		
		return ret;
	}
	
	public ArrayList<String> getUnloadedUnitIds() {
		// Ids come out in priority order, and duplicates are kept.
		ArrayList<String> ret = new ArrayList<String> ();
		
		for (int i = 0; i < m_data.size(); ++i) {
			InterstitialViewController controller = m_data.get(i).getController();
			if (!controller.isReady()) {
				ret.add(controller.getAdUnitId());
			}
		}
		
		return ret;
	}
	
	public String getAdChannelName() {
		return m_adChannelName;
	}
	
	public int getCacheRoundNum() {
		return m_cacheRoundNum;
	}
	
	public int getCacheInterval() {
		return m_cacheInterval;
	}
	
	public int getDataItemCount() {
		return m_data.size();
	}
	
	/**
	 * Callback applied to each selected item by the visit methods; strategies pass these in to act
	 * on units.
	 */
	public interface DataItemVisitor {
		void visitDataItem(InterstitialViewItem item);
	}
	
	/**
	 * Predicate that picks the items the two-argument visitData passes to its visitor.
	 */
	public interface DataItemAsserter {
		boolean assertDataItem(InterstitialViewItem item);
	}
	
}
