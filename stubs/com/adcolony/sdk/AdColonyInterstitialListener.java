// Stand-in for the AdColony SDK's AdColonyInterstitialListener: request and show events of one interstitial.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    public abstract void onRequestFilled(AdColonyInterstitial ad);

    /**
     * Abstract in this stub; in AdColony only onRequestFilled is abstract, and this has an empty
     * body.
     */
    public abstract void onRequestNotFilled(AdColonyZone zone);

    public abstract void onOpened(AdColonyInterstitial ad);

    public abstract void onClosed(AdColonyInterstitial ad);

    public abstract void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type);

    public abstract void onExpiring(AdColonyInterstitial ad);

    public abstract void onLeftApplication(AdColonyInterstitial ad);

    public abstract void onClicked(AdColonyInterstitial ad);
}
