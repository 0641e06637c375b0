/*
 * Passes interstitial ad events from Java to native code. Each public method captures its
 * arguments and posts a Runnable through DragonSDK.AsyncRunOnGLThread, and that Runnable calls the
 * matching native method. The native handlers therefore run on the GL thread, and each call
 * returns before the native side sees the event. Arrays are passed as the same objects, so changes
 * made to them before the Runnable runs are what the native side receives. The native methods need
 * a loaded native library that provides them; otherwise the JVM throws UnsatisfiedLinkError when
 * the Runnable runs.
 */
package com.dalbenix.ad;

import com.galrinor.dragonsdk.DragonSDK;

public class DragonInterstitialAdListener {
	
	/**
	 * Each private native method is called only from inside the Runnable of its matching public
	 * method below.
	 */
	private static native void nativeShowAd(final String adChannel,final String adId,final boolean byEcpms,final String[] loadedAdIds,final String[] unloadedAdIds);
	
	private static native void nativeShowAdSucceeded(final String adChannelName,final int instanceId,final String tagId,final int[] unitIdsLoaded);
	
	private static native void nativeShowAdFailed(final String adChannelName,final int instanceId);
	
	private static native void nativeTryLoadAd(final String adChannelName,final String adId);
	
	private static native void nativeLoadAdSucceeded(final String adChannelName,final String adId,final int loadTime);
	
	private static native void nativeLoadAdFailed(final String adChannelName,final String adId,final String error);
	
	private static native void nativeClickAd(final String adChannelName,final String adId);
	
	/**
	 * byEcpms and the loaded and unloaded id lists are passed through unchanged for the native
	 * side to decide on.
	 */
	public static void onShowAd(final String adChannel,final String adId,final boolean byEcpms,final String[] loadedAdIds,final String[] unloadedAdIds){
		// The parameters are final so the anonymous Runnable can capture them.
		DragonSDK.AsyncRunOnGLThread(new Runnable(){
			@Override
			public void run() {
				nativeShowAd(adChannel,adId,byEcpms,loadedAdIds,unloadedAdIds);
			}		
		});
	}
	
	/**
	 * The instance id and the array of loaded unit ids are forwarded as received.
	 */
	public static void onShowAdSucceeded(final String adChannelName,final int instanceId,final String tagId,final int[] unitIdsLoaded){
		DragonSDK.AsyncRunOnGLThread(new Runnable(){
			@Override
			public void run() {
				nativeShowAdSucceeded(adChannelName,instanceId,tagId,unitIdsLoaded);
			}
		});
	}
	
	public static void onShowAdFailed(final String adChannelName,final int instanceId){
		DragonSDK.AsyncRunOnGLThread(new Runnable(){
			@Override
			public void run() {
				nativeShowAdFailed(adChannelName,instanceId);
			}
		});
	}
	
	public static void onTryLoadAd(final String adChannelName,final String adId){
		DragonSDK.AsyncRunOnGLThread(new Runnable(){
			@Override
			public void run() {
				nativeTryLoadAd(adChannelName,adId);		
			}		
		});
	}
	
	/**
	 * loadTime is an int passed through without conversion; its unit is set by the caller.
	 */
	public static void onLoadAdSucceeded(final String adChannelName,final String adId,final int loadTime){
		DragonSDK.AsyncRunOnGLThread(new Runnable(){
			@Override
			public void run() {
				nativeLoadAdSucceeded(adChannelName,adId,loadTime);
			}		
		});
	}
	
	/**
	 * The error text arrives already formatted, as the controllers build it from their SDK error
	 * codes.
	 */
	public static void onLoadAdFailed(final String adChannelName,final String adId,final String error){
		DragonSDK.AsyncRunOnGLThread(new Runnable(){
			@Override
			public void run() {
				nativeLoadAdFailed(adChannelName,adId,error);
			}		
		});
	}
	
	public static void onClickAd(final String adChannelName,final String adId){
		DragonSDK.AsyncRunOnGLThread(new Runnable(){
			@Override
			public void run() {
				nativeClickAd(adChannelName,adId);		
			}		
		});
	}
}
