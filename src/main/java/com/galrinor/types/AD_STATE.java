package com.galrinor.types;

/**
 * The order is the one InterstitialViewControllerBase describes the states in by ordinal.
 */
public enum AD_STATE {
	AD_STATE_INITIAL,
	AD_STATE_LOADING,
	AD_STATE_READY,
	AD_STATE_SHOWING,
}
