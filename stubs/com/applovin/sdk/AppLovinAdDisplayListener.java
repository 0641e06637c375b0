// Stand-in for the AppLovin SDK's AppLovinAdDisplayListener: an ad was put on screen, then taken off.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {

    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
