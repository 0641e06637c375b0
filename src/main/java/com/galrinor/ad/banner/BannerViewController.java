package com.galrinor.ad.banner;

/**
 * Contract for a single banner unit. cacheSucceeded and cacheFailed report the result of its
 * latest load.
 */
public interface BannerViewController
{
	String  getUnitId();
	boolean cacheSucceeded();
	boolean cacheFailed();
	
	void playAnimation();
	// Load the banner ad
	void loadBannerAd();
	// Show the banner ad
	void showBannerAd();
	// Hide the banner ad
	void hideBannerAd();
	// Set the position of the banner ad;
	void setPosition();
}
