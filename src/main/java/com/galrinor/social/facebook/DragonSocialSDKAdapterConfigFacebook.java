package com.galrinor.social.facebook;

/**
 * Passed to DragonSocialSDKFacebook.init. The Facebook adapter needs no settings, so it is empty.
 */
public class DragonSocialSDKAdapterConfigFacebook {
}
