/*
 * Lets a banner channel register an ad unit id with a priority index.
 */
package com.galrinor.ad.banner;

import android.app.Activity;

public interface DragonInsertBannerControllerProtocol {
    void insertBannerController(Activity activity, String unitId, int priority);
}
