// Stand-in for the older Google AdMob mediation MediationAdRequest: the request handed to a custom event.
package com.google.ads.mediation;

public class MediationAdRequest {
}
