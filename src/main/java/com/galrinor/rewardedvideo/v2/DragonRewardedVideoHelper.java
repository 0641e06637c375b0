/*
 * Declares the native entry points that every rewarded video channel in this package calls to
 * report ad events. Each call identifies the ad by an ad provider and a placement string;
 * depending on the channel, the placement string is a placement name, an instance id or an app
 * key.
 */
package com.galrinor.rewardedvideo.v2;

public class DragonRewardedVideoHelper {

    /**
     * Package-private static natives; calling one before the native library that registers them is
     * loaded throws UnsatisfiedLinkError.
     */
    static native void onDidReceive(final String adProvider, final String placement);
    static native void onDidExpire(final String adProvider, final String placement);
    static native void onAdDidOpen(final String adProvider, final String placement);
    static native void onAutoCachedAdWillShow(final String adProvider, final String placement);
    static native void onAutoCachedAdDidClose(final String adProvider, final String placement);
    static native void onAdDidClose(final String adProvider, final String placement);
    static native void onRewarded(final String adProvider, final String placement);
    static native void onClickAd(final String adProvider, final String placement);
    static native void onFailedToLoad(final String adProvider, final String placement);
    static native void onFailedToShow(final String adProvider, final String placement);

}
