package com.galrinor.ad.nativead;

import android.app.Activity;

/**
 * Keeps the activity and the placement ids of the Facebook native ads.
 */
public class DragonFbNativeAdManagerImplAndroid {
    private static Activity m_activity = null;
    private static String[] m_placementIds = null;

    public static void setActivity(Activity activity) {
        m_activity = activity;
    }

    public static void setPlacementIds(String[] placementIds) {
        m_placementIds = placementIds;
    }
}
