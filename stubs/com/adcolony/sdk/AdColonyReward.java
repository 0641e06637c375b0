// Stand-in for the AdColony SDK's AdColonyReward: the reward of a watched video, with the zone it was earned in.
package com.adcolony.sdk;

public class AdColonyReward {

    private final String m_zoneId;

    AdColonyReward(String zoneId) {
        m_zoneId = zoneId;
    }

    public String getZoneID() {
        return m_zoneId;
    }
}
