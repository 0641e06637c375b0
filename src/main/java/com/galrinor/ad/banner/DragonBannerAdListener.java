/*
 * Passes a banner-shown event to native code: onShowBannerAd schedules the native call on the GL
 * thread with the channel name, the shown ad id and the ids that are loaded and not loaded.
 */
package com.galrinor.ad.banner;

import com.galrinor.dragonsdk.DragonSDK;

public class DragonBannerAdListener 
{
    public static void onShowBannerAd( final String channelName, 
    		                           final String adId,
    		                           final String[] loadedAdIds,
    		                           final String[] unloadedAdIds )
    {
		// The call returns at once; the parameters are final so the Runnable can capture them.
		DragonSDK.AsyncRunOnGLThread( new Runnable()
		{
			@Override
			public void run() 
			{
	        	nativeShowBannerAd( channelName, adId, loadedAdIds, unloadedAdIds );		
			}
		} );    	    	
    }
	
    private static native void nativeShowBannerAd( String channelName, 
    		                                       String adId,
	                                               String[] loadedAdIds,
	                                               String[] unloadedAdIds );
}
