/*
 * Immutable pairing of a banner controller with the priority that BannerViewManager sorts by;
 * higher priorities come first.
 */
package com.galrinor.ad.banner;

class BannerViewItem 
{
	private final BannerViewController m_controller;
	private final int				   m_priority;
	
	public BannerViewItem( BannerViewController controller, int priority )
	{
		m_controller = controller;
		m_priority   = priority;
	}
	
	public BannerViewController getController()
	{
		return m_controller;
	}
	
	public int 					getPriority()
	{
		return m_priority;
	}
}
