/*
 * Floors channel that reports the Admob channel name from DragonConstants and creates an
 * AdmobBannerViewController for each inserted unit id.
 */
package com.galrinor.ad.banner;

import android.app.Activity;

import com.galrinor.dragonsdk.DragonConstants;

public class DragonBannerAdChannelAdmob extends DragonBannerAdChannelWithFloors
{
	@Override
	public String getChannelName()
	{
		return DragonConstants.getBannerAdChannelNameAdmob();
	}
	
	@Override
	protected BannerViewControllerBase getViewController( Activity activity, String adUnitId )
	{
		return new AdmobBannerViewController( activity, getChannelName(), adUnitId );
	}
}
