package com.galrinor.ad;

/**
 * Told by a native ad view when the view showing the placement's ad goes away.
 */
public interface FacebookNativeAdPlacementListener {
    void destroy();
}
