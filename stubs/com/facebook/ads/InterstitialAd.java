// Stand-in for Facebook Audience Network's InterstitialAd: loads and shows on the main looper, no network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final String m_placementId;
	private InterstitialAdListener m_listener = null;
	private boolean m_loaded = false;

	public InterstitialAd(Context context, String placementId) {
		m_placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		m_listener = listener;
	}

	/** Answers loaded, or an error when the placement id is empty, once the call has returned. */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (m_placementId == null || m_placementId.isEmpty()) {
					m_listener.onError(InterstitialAd.this, new AdError(AdError.INTERNAL_ERROR_CODE, "empty placement id"));
					return;
				}
				m_loaded = true;
				m_listener.onAdLoaded(InterstitialAd.this);
			}
		});
	}

	/** Shows a loaded ad once: reports displayed, then dismissed. Returns false when not loaded. */
	public boolean show() {
		if (!m_loaded) {
			return false;
		}
		m_loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				m_listener.onInterstitialDisplayed(InterstitialAd.this);
				m_listener.onInterstitialDismissed(InterstitialAd.this);
			}
		});
		return true;
	}
}
