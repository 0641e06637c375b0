// Stand-in for the AdColony SDK's AdColonyReward: the reward of a watched video (the code reads nothing from it).
package com.adcolony.sdk;

public class AdColonyReward {

    AdColonyReward() {
    }
}
