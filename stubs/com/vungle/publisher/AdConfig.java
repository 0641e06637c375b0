// Stand-in for the Vungle SDK's AdConfig: the play options VunglePub.getGlobalAdConfig hands to playAd (none are set here).
package com.vungle.publisher;

public class AdConfig {
}
