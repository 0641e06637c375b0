/*
 * Builds a banner tag by prefixing "banner_" to the channel name.
 */
package com.galrinor.ad.banner;

class DragonBannerAdUtils {

    static String getBannerAdTag(String adChannelName){
        return "banner_"+adChannelName;
    }
}
