// Stand-in for Google Mobile Ads' AdRequest: carries the test devices, built by AdRequest.Builder.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.ads.mediation.MediationAdapter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AdRequest {
	/** The error code a load reports when the ad unit id is empty. */
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private final Set<String> m_testDevices;

	private AdRequest(Set<String> testDevices) {
		m_testDevices = testDevices;
	}

	/**
	 * A device is a test device when the upper-case MD5 hex of its ANDROID_ID was added with
	 * addTestDevice.
	 */
	public boolean isTestDevice(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			return false;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes());
			String hash = String.format(Locale.US, "%032X", new BigInteger(1, digest));
			return m_testDevices.contains(hash);
		} catch (NoSuchAlgorithmException e) {
			return false;
		}
	}

	public static final class Builder {
		private final Set<String> m_testDevices = new HashSet<String>();

		public Builder addTestDevice(String deviceId) {
			m_testDevices.add(deviceId);
			return this;
		}

		/** There are no mediation networks here, so the extras go nowhere. */
		public Builder addNetworkExtrasBundle(Class<? extends MediationAdapter> adapterClass, Bundle networkExtras) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest(m_testDevices);
		}
	}
}
