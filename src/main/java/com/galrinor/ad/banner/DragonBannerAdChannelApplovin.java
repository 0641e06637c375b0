/*
 * Runs a single AppLovin banner as a whole channel, without the priority list that the floors
 * channels use. The constructor initializes the AppLovin SDK through DragonAdManager, creates one
 * view, starts its first load and hides it. The view's load callbacks set the cache state here,
 * and a successful load asks DragonAdManager to show. The unit id only labels logs and filters the
 * per-unit queries, since the view is created without it. Show and hide switch the view between
 * VISIBLE and INVISIBLE.
 */
package com.galrinor.ad.banner;

import android.app.Activity;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.galrinor.ad.DragonAdManager;
import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.types.BANNER_CACHE_STATE;

public class DragonBannerAdChannelApplovin extends DragonSdkBannerAdChannel implements AppLovinAdLoadListener 
{
	private static final String        TAG                = DragonBannerAdUtils.getBannerAdTag( DragonConstants.getBannerAdChannelNameApplovin() );
	private final String         	   m_unitId;
	private final Activity             m_activity;
	/**
	 * INITIAL until the first callback arrives; tryLoadBanner retries only once this is FAILED.
	 */
	private BANNER_CACHE_STATE         m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_INITIAL;
	private AppLovinAdView             m_bannerView       = null;
	
	public  DragonBannerAdChannelApplovin( Activity activity, String unitId )
	{
		m_activity = activity;
		m_unitId   = unitId;
		
		// The SDK is initialized before the view is created.
		DragonAdManager.getInstance().tryInitializeApplovinSdk( m_activity );
		
		// Create the banner view
		m_bannerView = new AppLovinAdView( AppLovinAdSize.BANNER, m_activity );
		m_bannerView.setAdLoadListener( this );
		m_bannerView.loadNextAd();
		DragonAdManager.getInstance().playBannerAnimation( m_bannerView );
		// The view stays INVISIBLE until showBannerAdImpl, though its first load has already
		// started above.
		m_bannerView.setVisibility( View.INVISIBLE );		
	}
	
	//=======================================================================
	// As for the AppLovinAdLoadListener Interface
	//=======================================================================
	@Override
	public void adReceived( AppLovinAd appLovinAd )
	{
		DragonLog.print( TAG, "unit [" + m_unitId + "] received ad." );
		
		// Mark the Ad state
		m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;		
		// Each received ad, including one from a retry, triggers the manager's show path.
		DragonAdManager.getInstance().showBannerImpl();
	}
	
	@Override
	public void failedToReceiveAd( int code )
	{
		// Log the banner load error
		DragonLog.print( TAG, "[" + m_unitId + "]  banner ad is failed to load (error code: " + code + ")" );
		
		// Mark the cache state
		m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;	
	}
	
	@Override
	public String getChannelName() 
	{
		return DragonConstants.getBannerAdChannelNameApplovin();
	}
	
	@Override
	public void tryLoadBanner() 
	{
		if ( !DragonAdManager.getInstance().shouldDisableBanner() && m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED )
		{
			m_bannerView.loadNextAd();
		}
	}
	
	@Override
	public boolean isBannerAdReady()
	{
		return ( m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED );
	}
	
	@Override
	public boolean isBannerAdReady( String unitId )
	{
		// Any other unit id reports not ready.
		return ( m_unitId.equals( unitId ) ? isBannerAdReady() : false );
	}
	
	private void    showBannerAdImpl()
	{
		// While banners are disabled nothing happens here, and the manager is not notified either.
		if ( !DragonAdManager.getInstance().shouldDisableBanner() )
		{
			setPosition();
			m_bannerView.setVisibility( View.VISIBLE );
			DragonAdManager.getInstance().onShowBannerAd( getChannelName(), m_unitId );
		}
	}
	
	@Override
	public void showBannerAd() 
	{
		DragonLog.print( TAG, "[" + m_unitId + "] showBannerAd is called." );
		
		showBannerAdImpl();
	}
	
	@Override
	public void showBannerAd( String unitId ) 
	{
		// Other unit ids are ignored.
		if ( m_unitId.equals( unitId ) ) 
		{
			showBannerAd();
		}
	}
	
	private void    hideBannerImpl()
	{		
		m_bannerView.setVisibility( View.INVISIBLE );
	}
	
	@Override
	public void hideBannerAd() 
	{
		// Log the event
		DragonLog.print( TAG, "[" + m_unitId + "] the banner ad will be hidden" );
				
		hideBannerImpl();
	}
	
	@Override
	public int[] queryBannerAdStateByChannel()
	{
		// This channel gives no per-unit state array, so callers receive null.
		return null;
	}
	
	@Override
	public void setPosition()
	{
		DragonAdManager.getInstance().setBannerAdPosition( m_bannerView );
	}
}
