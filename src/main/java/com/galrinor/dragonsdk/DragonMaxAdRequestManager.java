package com.galrinor.dragonsdk;

import java.util.HashMap;

/**
 * Counts the ad requests sent per channel and ad type during this run of the app against
 * DragonConstants.getMaxAdRequestNum.
 */
public class DragonMaxAdRequestManager {
	private static final String TAG = "DragonMaxAdRequestManager";

	private static HashMap<String, Integer> m_requestNums = new HashMap<String, Integer>();

	public static boolean checkRequestAvailabilityAndUpdate(String channel, String adType) {
		return checkRequestAvailabilityAndUpdate(channel, adType, 1);
	}

	/**
	 * True when num more requests stay within the maximum; they are then counted. False counts
	 * nothing.
	 */
	public static synchronized boolean checkRequestAvailabilityAndUpdate(String channel, String adType, int num) {
		String key = channel + "_" + adType;
		Integer current = m_requestNums.get(key);
		int requestNum = (current == null) ? 0 : current;
		int maxNum = DragonConstants.getMaxAdRequestNum(channel, adType);
		if (requestNum + num > maxNum) {
			DragonLog.print(TAG, key + ": " + requestNum + " requests sent, " + num + " more would pass the maximum " + maxNum);
			return false;
		}
		m_requestNums.put(key, requestNum + num);
		return true;
	}
}
