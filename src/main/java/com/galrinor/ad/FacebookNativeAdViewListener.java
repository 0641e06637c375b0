package com.galrinor.ad;

import java.util.ArrayList;

/**
 * What a native ad view (OneFacebookNativeAdView, FacebookNativeAdView) asks its owner for the
 * ads to show, and tells it when it closes.
 */
public interface FacebookNativeAdViewListener {
    ArrayList<FacebookNativeAdData> getNativeAdData();

    void onViewClosed();

    void unsetFlag();
}
