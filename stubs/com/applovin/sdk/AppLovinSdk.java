// Stand-in for the AppLovin SDK's AppLovinSdk: the process-wide SDK object that hands out the ad service.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static AppLovinSdk s_instance = null;

    private final AppLovinAdService m_adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        if (s_instance == null) {
            s_instance = new AppLovinSdk();
        }
        return s_instance;
    }

    public AppLovinAdService getAdService() {
        return m_adService;
    }
}
