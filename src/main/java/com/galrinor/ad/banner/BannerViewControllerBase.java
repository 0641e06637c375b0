/*
 * Holds the state and flow shared by the banner unit controllers. The cache state leaves INITIAL
 * only through onAdLoadedImpl and onAdFailedToLoadImpl, which subclasses call from their SDK
 * callbacks. The public load, show and hide methods add logging, threading and positioning around
 * protected hooks that subclasses override; the defaults here only log, and getBannerAdView
 * returns null. It extends AdListener so the AdView-based subclass can register itself as the
 * view's listener.
 */
package com.galrinor.ad.banner;

import android.view.View;

import com.galrinor.ad.DragonAdManager;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.dragonsdk.DragonSDK;
import com.galrinor.types.BANNER_CACHE_STATE;
import com.google.android.gms.ads.AdListener;

public class BannerViewControllerBase extends AdListener implements BannerViewController 
{
	/**
	 * Stays INITIAL until the first load result, so before then neither cacheSucceeded nor
	 * cacheFailed is true and a manager retry skips a unit that is still loading.
	 */
	protected BANNER_CACHE_STATE m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_INITIAL;
	
	private   String             m_channelName      = null;
	private   String             m_unitId           = null;
	
	public 		    BannerViewControllerBase( String channelName, String unitId )
	{
		m_channelName      = channelName;
		m_unitId           = unitId;
	}
	
	@Override
	public boolean  cacheSucceeded()
	{
		return 	m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;	
	}
	
	@Override
	public boolean  cacheFailed()
	{
		return 	m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;			
	}
	
	@Override
	public void playAnimation()
	{
		DragonAdManager.getInstance().playBannerAnimation( getBannerAdView() );
	}
	
	@Override
	public void loadBannerAd()
	{
		// The hook runs later on the UI thread, so the cache state has not changed when this
		// returns.
		DragonSDK.AsyncRunOnUiThread( new Runnable() 
		{ 
			@Override 
			public void run()
			{
				loadBannerAdImpl(); 
			}
		});
	}
	
	@Override
	public void showBannerAd()
	{				
		/* Log the showing event */
		DragonLog.print( getTag(), "[" + m_unitId + "] the banner ad will be shown" );
		
		// Positioning runs before the hook makes the view visible.
		setPosition();
				
		// Show the ad		
		showBannerAdImpl();	
		
		// DragonAdManager is told of the show even when the hook did not show the view, for
		// example while banners are disabled.
		DragonAdManager.getInstance().onShowBannerAd( m_channelName, m_unitId );
	}
	
	@Override
	public void hideBannerAd()
	{
		DragonLog.print( getTag(), "[" + m_unitId + "] the banner ad will be hidden" ); 
		
		hideBannerAdImpl();		
	}
	
	@Override
	public void setPosition()
	{
		DragonAdManager.getInstance().setBannerAdPosition( getBannerAdView() );
	}
	
	public String   getUnitId()
	{
		return m_unitId;
	}
	
	public String  	getTag()
	{
		// Fallback tag; subclasses override it so their logs name their channel.
		DragonLog.print( "banner_base", "[Suggestion] it's recommended that BannerViewControllerBase.getTag should be implemented in the derived class." );
		
		return "banner_base";
	}
	
	protected View	getBannerAdView()
	{ 
		DragonLog.print( getTag(), "[Something Wrong] BannerViewControllerBase.getBannerAdView should be implemented in the derived class." );
		
		// playAnimation and setPosition pass this straight to DragonAdManager, so a subclass
		// without an override hands it null.
		return null; 
	}
		
	protected void 	loadBannerAdImpl()
	{
		DragonLog.print( getTag(), "[Something Wrong] BannerViewControllerBase.loadBannerAdImpl should be implemented in the derived class." ); 
	}
	
	protected void    showBannerAdImpl()
	{
		DragonLog.print( getTag(), "[Something Wrong] BannerViewControllerBase.showBannerAdImpl should be implemented in the derived class." );
	}
	
	protected void    hideBannerAdImpl()
	{
		DragonLog.print( getTag(), "[Something Wrong] BannerViewControllerBase.hideBannerAdImpl should be implemented in the derived class." );
	}
	
	protected final void  onAdFailedToLoadImpl( String errorMessage )
	{
		DragonLog.print( getTag(), "[" + m_unitId + "] the banner ad is failed to load (error: " + errorMessage + ")" );			
		
		m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;
	}
	
	protected final void  onAdLoadedImpl()
	{
		// Log the cache succeeded
		DragonLog.print( getTag(), "[" + m_unitId + "] the banner ad is loaded" );			
		
		// Every successful load, including a reload after a failure, triggers the manager's show
		// path.
		m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;
		
		DragonAdManager.getInstance().showBannerImpl();
	}	
}
