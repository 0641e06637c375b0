/*
 * Settings passed to DragonRewardedVideoAdapter.init; both fields start null.
 */
package com.galrinor.rewardedvideo;

public class DragonRewardedVideoAdapterConfig {
	public String appKey = null;
	public String admobUnitId = null; // for admob
}
