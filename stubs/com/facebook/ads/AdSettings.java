// Stand-in for Facebook Audience Network's AdSettings: test-device settings (no ads are served here).
package com.facebook.ads;

public final class AdSettings {
	private AdSettings() {
	}

	public static void addTestDevice(String deviceIdHash) {
	}
}
