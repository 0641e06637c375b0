package com.galrinor.ad.banner;

/**
 * Base of every banner channel. DragonBannerAdManager drives a channel only through these
 * methods. The lifecycle and back-press calls do nothing unless a channel overrides them.
 */
public abstract class DragonSdkBannerAdChannel
{
	public abstract String  getChannelName();
	
	public abstract void    tryLoadBanner();
	
	public abstract boolean isBannerAdReady();
	
	public abstract boolean isBannerAdReady( String unitId );
	
	public abstract void    showBannerAd();
	
	public abstract void    showBannerAd( String unitId );
	
	public abstract void    hideBannerAd();
	
	/**
	 * One entry per unit (1 loaded, 0 not), or null for a channel without per-unit state.
	 */
	public abstract int[]   queryBannerAdStateByChannel();
	
	public abstract void    setPosition();
	
	public void onStart()       {}
	public void onResume()      {}
	public void onPause()       {}
	public void onStop()        {}
	public void onDestroy()     {}
	public void onBackPressed() {}
}
