/*
 * Wraps a Google Mobile Ads AdView as one banner unit. The constructor builds a view 320 wide at
 * the height DragonConstants gives, sets it transparent and hidden, and registers this object as
 * its listener. The base class calls the load, show and hide hooks. Load results arrive through
 * the overridden AdListener callbacks and are passed to the base, which records the cache state.
 */
package com.galrinor.ad.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.galrinor.ad.DragonAdManager;
import com.galrinor.dragonsdk.DragonConstants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBannerViewController extends BannerViewControllerBase
{
    private final String m_tag;
    private AdView       m_bannerView = null;
	
    public AdmobBannerViewController( Activity activity, String channelName, String unitId )
	{		
        super( channelName, unitId );		
		m_tag = DragonBannerAdUtils.getBannerAdTag( channelName );
		
		m_bannerView = new AdView(activity);
		m_bannerView.setAdListener(this);
		m_bannerView.setAdSize(new AdSize(320, DragonConstants.getBannerAdHeight()));
		m_bannerView.setAdUnitId( unitId );
		
		m_bannerView.setBackgroundColor( Color.TRANSPARENT );	
		
		// Starts GONE so the view takes no layout space until showBannerAdImpl makes it visible.
		m_bannerView.setVisibility( View.GONE );
	}
	
	@Override
	public void onAdFailedToLoad( int errorCode )
	{		
		String[] errorDesc = new String[] {
			"ERROR_CODE_INTERNAL_ERROR", 
			"ERROR_CODE_INVALID_REQUEST", 
			"ERROR_CODE_NETWORK_ERROR",
			"ERROR_CODE_NO_FILL"
		};
		
		// Codes 0 to 3 index the names above, so code 2 logs ERROR_CODE_NETWORK_ERROR; anything
		// outside that range, such as -1 or 7, logs UNKNOWN ERROR.
		super.onAdFailedToLoadImpl( ( errorCode < 0 || errorCode >= errorDesc.length ) ? "UNKNOWN ERROR" : errorDesc[ errorCode ] );
	}
	
	@Override
	public void onAdLoaded()
	{
		super.onAdLoadedImpl();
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
		// While banners are disabled no request is made, so the cache state stays as it was.
		if ( !DragonAdManager.getInstance().shouldDisableBanner() )
		{
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice( "B3EEABB8EE11C2BE770B684D95219ECB" )
					.addTestDevice( "518CC31D3475CC11F4DC27A821B3C953" ) 
			        .addTestDevice( "990437C9C5908120EB93D47FC3FE3E7F" )			
					.build();
			
			m_bannerView.loadAd( adRequest );
		}
	}
	
	@Override
	protected void showBannerAdImpl()
	{
		if ( !DragonAdManager.getInstance().shouldDisableBanner() )
		{
			m_bannerView.setVisibility( View.VISIBLE );		
		}
	}
	
	@Override
	protected void hideBannerAdImpl()
	{
		// Besides going GONE, the view is detached from its parent if it has one, so after a hide
		// it is in no layout.
		m_bannerView.setVisibility( View.GONE );
		
		ViewGroup viewGroup = (ViewGroup) ( m_bannerView.getParent() );
		
		if ( null != viewGroup )
		{
		  viewGroup.removeView( m_bannerView );
		}
	}
}
