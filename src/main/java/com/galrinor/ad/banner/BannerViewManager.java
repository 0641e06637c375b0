/*
 * Keeps a channel's banner controllers in a list ordered by descending priority and answers
 * readiness, show, hide, retry and position requests over that list. Choosing what to show walks
 * the list in order and takes the first controller whose cache succeeded, so a loaded
 * higher-priority unit wins over any lower one. Lookups by unit id return the first match in the
 * same order.
 */
package com.galrinor.ad.banner;

import com.galrinor.dragonsdk.DragonLog;

import java.util.ArrayList;

public class BannerViewManager 
{
	private final String                        TAG;
	private       ArrayList<BannerViewItem>     m_data = new ArrayList<BannerViewItem>();
	
	BannerViewManager( String tag )
	{
		TAG = tag;
	}
	
	public void insertItem( BannerViewController controller, int priority )
	{
		BannerViewItem item = new BannerViewItem( controller, priority );
		
		// Search the appropriate position
		int index = 0;
		while ( index < m_data.size() )
		{
			// Using >= keeps ties in insertion order: with priorities [5, 3, 1], inserting another
			// 3 stops at index 2 and gives [5, 3, 3new, 1].
			if ( m_data.get( index ).getPriority() >= item.getPriority() )
			{
				index ++;
			}
			else
			{
				break;
			}
		}
		
		m_data.add( index, item );
	}
	
	public void tryLoadBanner()
	{
		for ( int i = 0; i < m_data.size(); ++ i )
		{
			BannerViewController controller = m_data.get( i ).getController();
			
			// Only units whose last load failed are reloaded; units still loading or already
			// loaded are left alone.
			if ( null != controller && controller.cacheFailed() )
			{
				controller.loadBannerAd();
			}
		}
	}
	
	public boolean isBannerAdReady()
	{	
		return getBestController() != null;
	}
	
	public boolean isBannerAdReady( String unitId )
	{
		BannerViewController controller = getController( unitId );
		
		// An unknown unit id reports not ready.
		return ( null == controller ? false : controller.cacheSucceeded() );
	}
	
	public void showBanner()
	{		
		BannerViewController controller = getBestController();
		
		if ( null == controller )
		{
			DragonLog.print( TAG, "[banner_show] the banner ad has not been loaded." );
		}
		else
		{
			controller.showBannerAd();
		}
	}
	
	public void showBanner( String unitId )
	{
		BannerViewController controller = getController( unitId );
		
		if ( null != controller )
		{
			controller.showBannerAd();
		}	
	}
	
	public void hideBanner()
	{
		// Every unit is hidden, whatever its cache state.
		hideAllBanner();
	}
	
	int[] queryBannerAdStateByChannel()
	{
		// One entry per unit in priority order, 1 if its cache succeeded and 0 otherwise; [1, 0]
		// means only the top unit is loaded.
		int[] ret = new int[ m_data.size() ];
		
		for ( int i = 0; i < m_data.size(); ++ i )
		{
		    ret[ i ] = m_data.get( i ).getController().cacheSucceeded() ? 1 : 0;	
		}
		
		return ret;
	}
	
	public void setPosition()
	{
		for ( int i = 0; i < m_data.size(); ++ i )
		{			
			BannerViewController controller = m_data.get( i ).getController();
			
			if ( null != controller )
			{
				controller.setPosition();
			}
		}
	}
	
	private BannerViewController getBestController()
	{
		BannerViewController ret = null;
		
		for ( int i = 0; i < m_data.size(); ++ i )
		{
			BannerViewController controller = m_data.get( i ).getController();
			
			if ( controller.cacheSucceeded() )
			{
				ret = controller;
				
				DragonLog.print( TAG, "banner unit [" + controller.getUnitId() + "] with priority (" + m_data.get( i ).getPriority() + ") is chosen" );
				
				break;
			}
		}
		
		return ret;
	}
	
	private BannerViewController getController( String unitId )
	{
		BannerViewController ret = null;
		
		for ( int i = 0; i < m_data.size(); ++ i )
		{
			BannerViewController controller = m_data.get( i ).getController();
			
			// unitId must be non-null because it is the receiver of equals.
			if ( unitId.equals( controller.getUnitId() ) )
			{
				ret = controller;
				
				break;
			}
		}
		
		return ret;
	}
	
	private void hideAllBanner()
	{
		for ( int i = 0; i < m_data.size(); ++ i )
		{
			BannerViewController controller = m_data.get( i ).getController();
			
			controller.hideBannerAd();
		}	
	}

}
