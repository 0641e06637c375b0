/*
 * Contract for registering interstitial controllers per ad unit, with reload interval, retry count
 * and order, plus cache settings and strategy.
 */
package com.dalbenix.ad;

import android.content.Context;

public interface DragonInitInterstitialAdsProtocol {
	public void insertInterstitialController(Context context,String adUnitId,int reloadInterval,int tryTimes,int order);
	public void setInterstitialAdCacheConfigs(int reloadInterval,int tryTimes);
	public void setInterstitialAdCacheStrategy(int strategy);
}
