package com.galrinor.ad;

import android.graphics.Bitmap;

/**
 * Gets the bitmap a DragonBlurImageView is given, e.g. to blur it for a background.
 */
public interface DragonBlurImageViewListener {
    void onSetBitMap(Bitmap bm);
}
