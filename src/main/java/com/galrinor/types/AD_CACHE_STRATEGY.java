package com.galrinor.types;

/**
 * The ints the game passes select the strategies in this order: 0 AD_CACHE_STRATEGY_SYNC up to
 * 6 AD_CACHE_STRATEGY_CACHE_WITH_CONFIG. Any other int gives AD_CACHE_STRATEGY_INVALID, which
 * InterstitialViewManager.setStrategy only logs.
 */
public enum AD_CACHE_STRATEGY {
	AD_CACHE_STRATEGY_SYNC,
	AD_CACHE_STRATEGY_ASYNC,
	AD_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE,
	AD_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE,
	AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG,
	AD_CACHE_STRATEGY_SYNC_ONCE_ROUND,
	AD_CACHE_STRATEGY_CACHE_WITH_CONFIG,
	AD_CACHE_STRATEGY_INVALID;

	public static AD_CACHE_STRATEGY valueOf(int value) {
		if (value < 0 || value >= AD_CACHE_STRATEGY_INVALID.ordinal()) {
			return AD_CACHE_STRATEGY_INVALID;
		}
		return values()[value];
	}
}
