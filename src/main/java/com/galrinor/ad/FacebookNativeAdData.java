package com.galrinor.ad;

import com.facebook.ads.NativeAd;

/**
 * One loaded Facebook native ad handed to a native ad view: the ad, the placement listener the
 * view destroys it through, and when its caching ended.
 */
public class FacebookNativeAdData {
    private FacebookNativeAdPlacementListener m_listener = null;
    private NativeAd m_nativeAd = null;
    private long m_endCacheTimestamp = 0;

    public FacebookNativeAdData(FacebookNativeAdPlacementListener listener, NativeAd nativeAd, long endCacheTimestamp) {
        m_listener = listener;
        m_nativeAd = nativeAd;
        m_endCacheTimestamp = endCacheTimestamp;
    }

    public FacebookNativeAdPlacementListener getListener() {
        return m_listener;
    }

    public NativeAd getNativeAd() {
        return m_nativeAd;
    }

    public long getEndCacheTimestamp() {
        return m_endCacheTimestamp;
    }
}
