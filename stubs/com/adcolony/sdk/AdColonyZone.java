// Stand-in for the AdColony SDK's AdColonyZone: the zone of an unfilled request (the code reads nothing from it).
package com.adcolony.sdk;

public class AdColonyZone {

    AdColonyZone() {
    }
}
