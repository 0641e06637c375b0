// Stand-in for the ironSource SDK's Placement: the placement a rewarded-video event belongs to (the code reads nothing from it).
package com.ironsource.mediationsdk.model;

public class Placement {
}
