// Stand-in for the AppLovin SDK's AppLovinAdVideoPlaybackListener: start and end of an ad's video.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {

    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
