/*
 * Implements a banner channel on top of a BannerViewManager. Each channel call is passed to the
 * manager, and insertBannerController adds a new unit at a given priority. Subclasses supply the
 * channel name and a controller factory through getViewController; the defaults here log and
 * return the base name or null.
 */
package com.galrinor.ad.banner;

import android.app.Activity;

import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;

public class DragonBannerAdChannelWithFloors extends    DragonSdkBannerAdChannel
                                             implements DragonInsertBannerControllerProtocol
{			
	/**
	 * Field initializers run before any subclass constructor, so an overriding getChannelName must
	 * not depend on subclass fields. The tag must also be set before the manager below, which
	 * receives it.
	 */
	private final String                   m_tag             = DragonBannerAdUtils.getBannerAdTag( getChannelName() );
	private final BannerViewManager        m_bannerViewManager  = new BannerViewManager( m_tag );
	
	DragonBannerAdChannelWithFloors()
	{	
	}
    		
	@Override
	public String getChannelName()
	{
		DragonLog.print( DragonBannerAdUtils.getBannerAdTag( DragonConstants.getBannerAdChannelNameBase() ), "[Something Wrong] DragonBannerAdChannelWithFloors.getChannelName should be implemented in the derived class." );
		
		return DragonConstants.getBannerAdChannelNameBase();
	}
	
	@Override
	public void tryLoadBanner() 
	{
		m_bannerViewManager.tryLoadBanner();
	}
	
	@Override
	public boolean isBannerAdReady()
	{
		return m_bannerViewManager.isBannerAdReady();
	}	
	
	@Override
	public boolean isBannerAdReady( String unitId )
	{
		return m_bannerViewManager.isBannerAdReady( unitId );
	}
	
	@Override
	public void showBannerAd() 
	{
		m_bannerViewManager.showBanner();
	}
	
	@Override
	public void showBannerAd( String unitId ) 
	{
		m_bannerViewManager.showBanner( unitId );
	}
		
	@Override
	public void hideBannerAd() 
	{
		m_bannerViewManager.hideBanner();
	}	
	
	@Override
	public int[] queryBannerAdStateByChannel()
	{
		return m_bannerViewManager.queryBannerAdStateByChannel();
	}
	
	@Override
    public void setPosition()
	{
		m_bannerViewManager.setPosition();
	}
	
	@Override
	public void insertBannerController( Activity activity, String adUnitId, int priority ) 
	{
		DragonLog.print(m_tag, "banner unit [" + adUnitId + "] with the priority " + priority + " is inserted.");

		// A null result, as this class's own default returns, means nothing is inserted.
		BannerViewControllerBase controller = getViewController( activity, adUnitId );

		if ( null != controller )
		{
			// Loading starts before the controller is added to the manager, and the load itself is
			// posted to the UI thread.
			controller.loadBannerAd();
			controller.playAnimation();
			m_bannerViewManager.insertItem( controller, priority );
		}
	}		
	
	protected BannerViewControllerBase getViewController( Activity activity, String adUnitId )
	{
		DragonLog.print( m_tag, "[Something Wrong] DragonBannerAdChannelWithFloors.getViewController should be implemented in the derived class." );
		
		return null;
	}
}
