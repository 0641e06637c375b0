/*
 * Floors channel that reports its name from DragonConstants and builds an
 * IronSourceBannerViewController for each inserted unit id.
 */
package com.galrinor.ad.banner;

import android.app.Activity;

import com.galrinor.dragonsdk.DragonConstants;

public class DragonBannerAdChannelIronSource extends DragonBannerAdChannelWithFloors
{
	@Override
	public String getChannelName()
	{
		return DragonConstants.getBannerAdChannelNameIronSource();
	}
	
	@Override
	protected BannerViewControllerBase getViewController( Activity activity, String adUnitId )
	{
		return new IronSourceBannerViewController( activity, getChannelName(), adUnitId );
	}
}
