/*
 * Implements the ad-unit state machine shared by the network controllers. cacheInterstitial moves
 * INITIAL to LOADING, the load callbacks move LOADING to READY or back to INITIAL,
 * showInterstitial moves READY to SHOWING, and dismissal returns SHOWING to INITIAL. Subclasses
 * supply cacheInterstitialImpl, showImpl and getAdUnitId, and call the callback methods from their
 * SDK listeners. Each transition checks the current state, so a callback arriving in the wrong
 * state only logs. Results go to the InterstitialViewManager, which also tells the controller
 * whether a show was requested before the ad became ready.
 */
package com.dalbenix.ad;

import com.galrinor.ad.DragonAdManager;
import com.galrinor.ad.DragonAdUtils;
import com.galrinor.ad.DragonSDKAdChannel;
import com.galrinor.ad.InterstitialViewManager;
import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.types.AD_STATE;
import com.galrinor.types.DRAGON_AD_SHOW_RESULTS;
import com.google.android.gms.ads.AdListener;

public class InterstitialViewControllerBase extends AdListener implements InterstitialViewController
{
	// parameter list
	private final int m_delayToNextCache;
	private final int m_tryCacheTimes;
	private final boolean m_loadOnce;

	// interal variable
	protected AD_STATE m_adState= AD_STATE.AD_STATE_INITIAL;
	/**
	 * Holds the caller's flag for the show in progress; it is the invalid flag whenever no show is
	 * pending.
	 */
	private int m_flag = DragonConstants.getInvalidAdFlag();
	
	// keep current time
	private long m_startCacheTimestamp = 0; // start to cache now
	/**
	 * Besides timing the load, this value is the age origin for reloadOutOfDateAds. It is cleared
	 * when the ad is shown, which stops staleness checks until the next load.
	 */
	private long m_endCacheTimestamp = 0;   // finish cache now
	
	// meta data about cache
	private int m_currentTryCacheTimes = 0;	

	// call back class
	private InterstitialViewManager m_interstitialViewManager = null;
	
	/**
	 * Counts every cacheInterstitial call over the object's life. reset does not clear it, so with
	 * loadOnce only the very first call ever proceeds.
	 */
	private int m_loadTimes = 0;
	
	InterstitialViewControllerBase(int delayToNextCache, int tryCacheTimes, boolean loadOnce, InterstitialViewManager interstitialViewManager)
	{
		m_delayToNextCache = delayToNextCache;
		m_tryCacheTimes = tryCacheTimes;
		m_loadOnce = loadOnce;
		m_interstitialViewManager = interstitialViewManager;
	}
	
	// 对应广告状态
	public boolean isInStateInitial() 
	{
		return m_adState == AD_STATE.AD_STATE_INITIAL;
	}
	public boolean isInStateLoading() 
	{
		return m_adState == AD_STATE.AD_STATE_LOADING;
	}
	public boolean isReady() 
	{
		boolean ret = (m_adState == AD_STATE.AD_STATE_READY);
		DragonLog.print(getAdChannelName(), "ad unit [" + getAdUnitId() + "] is " + (ret? "" : "not ") +"ready.");
		return ret;
	}
	public void reset()
	{
		m_adState = AD_STATE.AD_STATE_INITIAL;
		m_flag = DragonConstants.getInvalidAdFlag();
		
		m_startCacheTimestamp = 0;
		m_endCacheTimestamp = 0;
		
		m_currentTryCacheTimes = 0;
	}

	// 缓存广告
	public void cacheInterstitialImpl()
	{
		DragonLog.print(getAdChannelName(), "[Something Wrong] InterstitialViewControllerBase.cacheInterstitialImpl should be implemented in the derived class.");
	}
	public void cacheInterstitial()
	{
		m_loadTimes++;
		
		// 只允许加载一次广告时，不再继续加载
		if(m_loadOnce && m_loadTimes > 1)
		{
			return;
		}
		
		DragonLog.print(getAdChannelName(), "[" + getAdUnitId() + "] cacheInterstitial in the state " + getStateDescription());

		// In any other state the call only logs, so repeated cache requests while loading or ready
		// have no effect.
		if (m_adState == AD_STATE.AD_STATE_INITIAL) 
		{
			// LOADING is set before the subclass load starts because a subclass may report failure
			// synchronously, as the Facebook quota refusal does, and interstitialFailedToLoad only
			// acts in LOADING.
			m_adState = AD_STATE.AD_STATE_LOADING;
			m_startCacheTimestamp = System.currentTimeMillis();

			this.cacheInterstitialImpl();

			m_interstitialViewManager.onCacheStarted(getAdUnitId());
		}
	}
	public int getDelayToNextCache()
	{
		return m_delayToNextCache;
	}
	public int getTryCacheTimes()
	{
		return m_tryCacheTimes;
	}
	public int getCurrentTryCacheTimes()
	{
		return m_currentTryCacheTimes;
	}
	public void increaseCurrentTryCacheTimes()
	{
		m_currentTryCacheTimes++;
	}
	public void resetCurrentTryCacheTimes()
	{
		m_currentTryCacheTimes = 0;
	}

	// 展示广告
	public void showImpl()
	{
		DragonLog.print(getAdChannelName(), "[Something Wrong] InterstitialViewControllerBase.showImpl should be implemented in the derived class.");
	}
	public void showInterstitial(int iFlag)
	{
		DragonLog.print(getAdChannelName(), "[" + getAdUnitId() + "] showInterstitial with Flag (" + iFlag + ") in the state " + getStateDescription());
		
		// Shows only from READY; in any other state the request is dropped after logging, with no
		// failure callback.
		if (this.isReady()) 
		{
			m_adState = AD_STATE.AD_STATE_SHOWING;
			m_flag = iFlag;

			this.showImpl();
			doOnShowAdImpl();
		}
	}
	
	// 广告状态改变后触发的回调
	public void interstitialDidLoad() 
	{
		DragonLog.print(getAdChannelName(), "[" + getAdUnitId() + "] the callback indicating that the interstitial has been cached is called in the state " + getStateDescription());
		
		if (m_adState == AD_STATE.AD_STATE_LOADING) 
		{
			m_adState = AD_STATE.AD_STATE_READY;
			m_endCacheTimestamp = System.currentTimeMillis();
			// For example, a start of 1000 ms and an end of 3500 ms give 2500. The int cast holds
			// durations up to about 24 days.
			int cacheDuration = (int)(m_endCacheTimestamp - m_startCacheTimestamp);
			m_startCacheTimestamp = 0;

			m_interstitialViewManager.onCacheSucceeded(getAdUnitId(), cacheDuration);

			// A show requested while the ad was still loading is honoured here, using the flag the
			// manager stored for it.
			if (m_interstitialViewManager.getHasAdShownWhenReady()) 
			{
				m_interstitialViewManager.unsetHasAdShownWhenReady();
				
				m_flag = m_interstitialViewManager.getFlag();
				m_interstitialViewManager.unsetFlag();

				
				// show it now only if an ad may be shown immediately.
				boolean bCanShownow = DragonAdManager.CanShowAdImmediately();
				
				if (bCanShownow) 
				{
					DragonLog.print(getAdChannelName(), "[" + getAdUnitId() + "] Ad is shown when it's ready.");
					
					m_adState = AD_STATE.AD_STATE_SHOWING;
					this.showImpl();
					doOnShowAdImpl();
				} 
				else 
				{
					// When an immediate show is not allowed, the pending show is reported as
					// failed to the manager, the channel and the listener, and the ad stays READY
					// for a later show.
					m_interstitialViewManager.onAdFailedToDisplay(getAdUnitId(), m_flag);
					DragonSDKAdChannel.Notify_OnAdFinished(getAdChannelName(), m_flag, DRAGON_AD_SHOW_RESULTS.DRAGON_AD_SHOW_FAILED);
					DragonInterstitialAdListener.onShowAdFailed(getAdChannelName(), m_flag);
					m_flag = DragonConstants.getInvalidAdFlag();
				}
			}
		}
	}
	public void interstitialFailedToLoad(String errorMessage) 
	{
		DragonLog.print(getAdChannelName(), "[" + getAdUnitId() + "] the callback indicating that the interstitial has failed to cache is called with the error " + errorMessage + " in the state " + getStateDescription());
		
		if (m_adState == AD_STATE.AD_STATE_LOADING) 
		{
			m_adState = AD_STATE.AD_STATE_INITIAL;
			m_startCacheTimestamp = 0;

			m_interstitialViewManager.onCacheFailed(getAdUnitId(), errorMessage);
		}
	}
	public void interstitialDidDismiss() 
	{
		DragonLog.print(getAdChannelName(), "[" + getAdUnitId() + "] the callback indicating that the interstitial has been dismissed is called in the state " + getStateDescription());
		
		// Both checks are needed: a dismissal with no pending flag, or outside SHOWING, is
		// ignored.
		if ((m_flag != DragonConstants.getInvalidAdFlag())
				&& (m_adState == AD_STATE.AD_STATE_SHOWING)) 
		{
			m_adState = AD_STATE.AD_STATE_INITIAL;
			m_interstitialViewManager.onAdDisplayed(getAdUnitId(), m_flag);

			m_flag = DragonConstants.getInvalidAdFlag();
		}
	}
	public void interstitialDidClick()
	{
		DragonLog.print(getAdChannelName(), "[" + getAdUnitId() + "] the callback indicating that the interstitial has been clicked is called");
		DragonInterstitialAdListener.onClickAd(getAdChannelName(), getAdUnitId());
	}

	// 广告配置
	@Override
	public String getAdUnitId() 
	{
		DragonLog.print(getAdChannelName(), "[Something Wrong] InterstitialViewControllerBase.getAdUnitId should be implemented in the derived class.");
		return DragonConstants.getInvalidAdUnitId();
	}
	@Override
	public final String getAdChannelName()
	{
		return m_interstitialViewManager.getAdChannelName();
	}
	
	// 重载 DragonShowAdProtocal 的实现
	@Override
	public void doShowAd(int iFlag)
	{
		showInterstitial(iFlag);
	}
	@Override
	public void reloadOutOfDateAds(int interval)
	{
		long showAdTimestamp = System.currentTimeMillis();
		// For example, with interval 1800 and an ad cached 2000 s ago, the difference is 2000000
		// ms; since 2000 > 1800, the unit is reset and reloaded. The m_endCacheTimestamp > 0 check
		// skips units that never loaded or whose ad was already shown.
		int difference = (int)(showAdTimestamp - m_endCacheTimestamp);
		
		if (((difference/1000) > interval)
				&& (m_endCacheTimestamp > 0) ) 
		{
			this.reset();
			this.cacheInterstitial();
			
			DragonAdUtils.onReloadOutOfDateAds(getAdChannelName(), getAdUnitId(), difference);
		}
	}
	public String getOwnedChannelName()
	{
		return getAdChannelName();
	}
	
	// 取得当前广告状态的描述
	private final String getStateDescription()
	{
		// Lookup is by ordinal, so this assumes AD_STATE declares these four states in this order.
		String[] stateDescriptions = new String[] {"AD_STATE_INITIAL", "AD_STATE_LOADING", "AD_STATE_READY", "AD_STATE_SHOWING"};
		return stateDescriptions[m_adState.ordinal()];
	}
	private void doOnShowAdImpl()
	{
		long showAdTimestamp = System.currentTimeMillis();
		// Measures how long the ad sat ready before being shown. Clearing the end timestamp
		// afterwards keeps reloadOutOfDateAds from treating a shown ad as stale.
		int difference = (int)(showAdTimestamp - m_endCacheTimestamp);
		m_endCacheTimestamp = 0;
		
		DragonAdUtils.doOnShowAd(getAdUnitId(), difference);
	}
}
