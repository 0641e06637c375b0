/*
 * Adapts an AppLovinAdView for one ad unit to the base controller's hooks. The view is built with
 * the unit id and reports load results through AppLovinAdLoadListener; those callbacks pass the
 * result to the base, which updates the cache state. Loading and showing are skipped while
 * DragonAdManager disables banners.
 */
package com.galrinor.ad.banner;

import android.app.Activity;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.galrinor.ad.DragonAdManager;

public class ApplovinBannerViewController extends BannerViewControllerBase implements AppLovinAdLoadListener 
{
	private final String    m_tag;
	private AppLovinAdView  m_bannerView = null;
	
	public ApplovinBannerViewController( Activity activity, String channelName, String adUnitId )
	{
		super( channelName, adUnitId );
		
		m_bannerView = new AppLovinAdView( AppLovinAdSize.BANNER, adUnitId, activity );
		m_bannerView.setAdLoadListener( this );
		
		m_tag = DragonBannerAdUtils.getBannerAdTag( channelName );
	}
	
	@Override
	public String getTag()
	{
		return m_tag;
	}
	
	@Override
	protected View getBannerAdView()
	{
		return m_bannerView;
	}
	
	@Override
	protected void loadBannerAdImpl()
	{
		if ( !DragonAdManager.getInstance().shouldDisableBanner() )
		{
			m_bannerView.loadNextAd();
		}
	}
	
	@Override
	protected void showBannerAdImpl()
	{
		if ( !DragonAdManager.getInstance().shouldDisableBanner() )
		{
			m_bannerView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override 
	protected void hideBannerAdImpl()
	{
		// INVISIBLE, unlike GONE, keeps the view's layout space and leaves it attached to its
		// parent.
		m_bannerView.setVisibility( View.INVISIBLE );
	}
   	
	//=======================================================================
	// As for the AppLovinAdLoadListener Interface
	//=======================================================================
	
	@Override
	public void adReceived( AppLovinAd ad )
	{
		// Marks the cache as succeeded, which also makes DragonAdManager run its show path.
		super.onAdLoadedImpl();
	}
	
	@Override
	public void failedToReceiveAd( int code )
	{
		// The raw code is logged as it is; code 5 gives "error code: 5".
		String errorDescription = "error code: " + code;
		
		super.onAdFailedToLoadImpl( errorDescription );
	}

}
