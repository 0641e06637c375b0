// Stand-in for the AppLovin SDK's AppLovinAd: the handle of one loaded ad, handed from a load to a show.
package com.applovin.sdk;

public class AppLovinAd {

    AppLovinAd() {
    }
}
