/*
 * Floors channel whose units are ApplovinBannerViewController instances; its constructor asks
 * DragonAdManager to initialize the AppLovin SDK before any unit is inserted.
 */
package com.galrinor.ad.banner;

import android.app.Activity;

import com.galrinor.ad.DragonAdManager;
import com.galrinor.dragonsdk.DragonConstants;

public class DragonBannerAdChannelApplovinWithFloors extends DragonBannerAdChannelWithFloors
{
	@Override
	public String getChannelName()
	{
		return DragonConstants.getBannerAdChannelNameApplovinWithFloors();
	}
	
	@Override
	protected BannerViewControllerBase getViewController( Activity activity, String adUnitId )
	{
		return new ApplovinBannerViewController( activity, getChannelName(), adUnitId );
	}
	
	public DragonBannerAdChannelApplovinWithFloors( Activity act ) 
	{
	    // This runs after the base field initializers, which have already called getChannelName to
	    // build the tag.
	    DragonAdManager.getInstance().tryInitializeApplovinSdk( act );
	}
}
