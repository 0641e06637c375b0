package com.galrinor.ad;

import android.app.Activity;

import com.dalbenix.ad.DragonInterstitialAdListener;
import com.dalbenix.ad.DragonShowAdProtocal;
import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.types.AD_STATE;
import com.galrinor.types.DRAGON_AD_SHOW_RESULTS;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A channel with a single ad of one network. It keeps that ad's state (initial, loading, ready,
 * showing) and reports to the game as the floor channels' controllers do. Derived classes load
 * and show through the network and call the *Impl callbacks below from its listener.
 */
public abstract class DragonNonFloorAdChannelBase extends DragonSDKAdChannel
		                  implements DragonShowAdProtocal
{
	protected Activity m_activity = null;
	
	private AD_STATE m_adState = AD_STATE.AD_STATE_INITIAL;
	
	/**
	 * Flag of the show in progress, or of a show waiting for the ad to load; otherwise the
	 * invalid flag.
	 */
	private int      m_flag = DragonConstants.getInvalidAdFlag();
	
	private boolean  m_showWhenReady = false;
	
	private long     m_startCacheTimestamp = 0;
	private long     m_endCacheTimestamp   = 0;
	
	///////////////////////////////////////////////
	
	public DragonNonFloorAdChannelBase(Activity activity) {
		m_activity = activity;
	}
	
	///////////////////////////////////////////////
	// implemented by the network channels
	///////////////////////////////////////////////
	
	protected abstract String getAdUnitId();
	
	protected abstract void   showAdImpl();
	
	protected abstract void   loadAdImpl();
	
	///////////////////////////////////////////////
	// network callbacks
	///////////////////////////////////////////////
	
	protected void onAdLoadedImpl() {
		
		DragonLog.print (getChannelName(), "[" + getAdUnitId() + "] the ad is loaded in the state " + m_adState);
		
		if (m_adState != AD_STATE.AD_STATE_LOADING) return;
		
		m_adState = AD_STATE.AD_STATE_READY;
		m_endCacheTimestamp = System.currentTimeMillis();
		int cacheDuration = (int)(m_endCacheTimestamp - m_startCacheTimestamp);
		m_startCacheTimestamp = 0;
		
		DragonAdUtils.doOnLoadAdSucceeded(getChannelName(), getAdUnitId(), cacheDuration);
		
		// A show was requested before the ad was ready.
		if (m_showWhenReady) {
			m_showWhenReady = false;
			
			if (DragonAdManager.CanShowAdImmediately()) {
				DragonLog.print (getChannelName(), "[" + getAdUnitId() + "] Ad is shown when it's ready.");
				showAd(m_flag);
			} else {
				Notify_OnAdFinished(getChannelName(), m_flag, DRAGON_AD_SHOW_RESULTS.DRAGON_AD_SHOW_FAILED);
				DragonInterstitialAdListener.onShowAdFailed(getChannelName(), m_flag);
				m_flag = DragonConstants.getInvalidAdFlag();
			}
		}
	}
	
	protected void onLoadFailedImpl(String errorMessage) {
		
		DragonLog.print (getChannelName(), "[" + getAdUnitId() + "] the ad failed to load (error: " + errorMessage + ") in the state " + m_adState);
		
		if (m_adState != AD_STATE.AD_STATE_LOADING) return;
		
		m_adState = AD_STATE.AD_STATE_INITIAL;
		m_startCacheTimestamp = 0;
		
		DragonInterstitialAdListener.onLoadAdFailed(getChannelName(), getAdUnitId(), errorMessage);
	}
	
	protected void onClosedImpl() {
		
		DragonLog.print (getChannelName(), "[" + getAdUnitId() + "] the ad is closed in the state " + m_adState);
		
		if (m_adState != AD_STATE.AD_STATE_SHOWING || m_flag == DragonConstants.getInvalidAdFlag()) return;
		
		int flag = m_flag;
		m_flag = DragonConstants.getInvalidAdFlag();
		m_adState = AD_STATE.AD_STATE_INITIAL;
		
		DragonInterstitialAdListener.onShowAdSucceeded(getChannelName(), flag, getAdUnitId(), new int[] { 0 });
		Notify_OnAdFinished(getChannelName(), flag, DRAGON_AD_SHOW_RESULTS.DRAGON_AD_SHOW_SUCCEED);
		
		// the next ad is loaded as soon as this one is gone
		loadAd();
	}
	
	protected void onShowFailedImpl() {
		
		DragonLog.print (getChannelName(), "[" + getAdUnitId() + "] the ad failed to show in the state " + m_adState);
		
		if (m_adState != AD_STATE.AD_STATE_SHOWING) return;
		
		int flag = m_flag;
		m_flag = DragonConstants.getInvalidAdFlag();
		m_adState = AD_STATE.AD_STATE_INITIAL;
		
		Notify_OnAdFinished(getChannelName(), flag, DRAGON_AD_SHOW_RESULTS.DRAGON_AD_SHOW_FAILED);
		DragonInterstitialAdListener.onShowAdFailed(getChannelName(), flag);
		
		loadAd();
	}
	
	protected void onClickAdImpl() {
		
		DragonInterstitialAdListener.onClickAd(getChannelName(), getAdUnitId());
	}
	
	///////////////////////////////////////////////
	// DragonSDKAdChannel
	///////////////////////////////////////////////
	
	@Override
	public String getInvalidAdUnitId() {
		return DragonConstants.getInvalidAdUnitId();
	}
	
	@Override
	public boolean isAdReady() {
		return m_adState == AD_STATE.AD_STATE_READY;
	}
	
	@Override
	public boolean isCrossPromoteSupported() {
		return false;
	}
	
	@Override
	public void showAd(int iFlag) {
		
		DragonLog.print (getChannelName(), "showAd with flag (" + iFlag + ") in the state " + m_adState);
		
		// Like the floor channels, a show without a loaded ad is only logged.
		if (!isAdReady()) return;
		
		m_adState = AD_STATE.AD_STATE_SHOWING;
		m_flag = iFlag;
		
		int interval = (int)(System.currentTimeMillis() - m_endCacheTimestamp);
		// cleared so that reloadOutOfDateAds leaves a shown ad alone
		m_endCacheTimestamp = 0;
		// Recorded before showAdImpl, which may report a failed show at once.
		DragonAdUtils.doOnShowAd(getAdUnitId(), interval);
		
		showAdImpl();
	}
	
	@Override
	public void showAdWhenReady(int iFlag) {
		
		DragonLog.print (getChannelName(), "showAdWhenReady with flag (" + iFlag + ")");
		
		if (isAdReady()) {
			showAd(iFlag);
			return;
		}
		
		// Reported as not ready at once; the show follows from onAdLoadedImpl.
		m_showWhenReady = true;
		m_flag = iFlag;
		Notify_OnAdFinished(getChannelName(), iFlag, DRAGON_AD_SHOW_RESULTS.DRAGON_AD_NOT_READY);
		
		loadAd();
	}
	
	@Override
	public void showCrossPromoteAd(int iFlag) {
		
		Notify_OnAdFinished(getChannelName(), iFlag, DRAGON_AD_SHOW_RESULTS.DRAGON_AD_SHOW_FAILED);
		DragonInterstitialAdListener.onShowAdFailed(getChannelName(), iFlag);
	}
	
	@Override
	public void loadAd() {
		
		DragonLog.print (getChannelName(), "[" + getAdUnitId() + "] loadAd in the state " + m_adState);
		
		if (m_adState != AD_STATE.AD_STATE_INITIAL) return;
		
		m_adState = AD_STATE.AD_STATE_LOADING;
		m_startCacheTimestamp = System.currentTimeMillis();
		
		// A failure reported synchronously by loadAdImpl already finds the loading state.
		loadAdImpl();
		
		DragonInterstitialAdListener.onTryLoadAd(getChannelName(), getAdUnitId());
	}
	
	@Override
	public void reloadAd() {
		
		m_adState = AD_STATE.AD_STATE_INITIAL;
		m_startCacheTimestamp = 0;
		m_endCacheTimestamp = 0;
		
		loadAd();
	}
	
	@Override
	public void onOrientationChanged() {}
	
	@Override
	public void onShowAdFailed(int flag) {
		loadAd();
	}
	
	/**
	 * This channel belongs to no slot, so it takes every slot's failure as its own.
	 */
	@Override
	public void onShowAdFailed(String slotName, int flag) {
		loadAd();
	}
	
	@Override
	public HashMap <String, DragonShowAdProtocal> getLoadedAdUnits() {
		
		HashMap <String, DragonShowAdProtocal> ret = new HashMap <String, DragonShowAdProtocal>();
		if (isAdReady()) {
			ret.put(getAdUnitId(), this);
		}
		return ret;
	}
	
	@Override
	public ArrayList <String> getUnloadedAdUnitIds() {
		
		ArrayList <String> ret = new ArrayList <String>();
		if (!isAdReady()) {
			ret.add(getAdUnitId());
		}
		return ret;
	}
	
	/**
	 * cacheOutOfDateThreshold is in seconds; an ad loaded longer ago than that is dropped and
	 * loaded again.
	 */
	@Override
	public void reloadOutOfDateAds(int cacheOutOfDateThreshold) {
		
		int interval = (int)(System.currentTimeMillis() - m_endCacheTimestamp);
		
		if (isAdReady() && m_endCacheTimestamp > 0 && (interval / 1000) > cacheOutOfDateThreshold) {
			
			m_adState = AD_STATE.AD_STATE_INITIAL;
			m_endCacheTimestamp = 0;
			loadAd();
			
			DragonAdUtils.onReloadOutOfDateAds(getChannelName(), getAdUnitId(), interval);
		}
	}
	
	///////////////////////////////////////////////
	// DragonShowAdProtocal
	///////////////////////////////////////////////
	
	@Override
	public void doShowAd(int iFlag) {
		showAd(iFlag);
	}
	
	@Override
	public String getOwnedChannelName() {
		return getChannelName();
	}
}
