// Stand-in for Google Mobile Ads' InterstitialAd: loads and shows on the main looper, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
	private String m_adUnitId = null;
	private AdListener m_listener = null;
	private boolean m_loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		m_adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		m_listener = listener;
	}

	public boolean isLoaded() {
		return m_loaded;
	}

	/** Answers loaded, or failed when the ad unit id is empty, once the call has returned. */
	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (m_adUnitId == null || m_adUnitId.isEmpty()) {
					m_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					return;
				}
				m_loaded = true;
				m_listener.onAdLoaded();
			}
		});
	}

	/** Shows a loaded ad once: reports opened, then closed. Does nothing when not loaded. */
	public void show() {
		if (!m_loaded) {
			return;
		}
		m_loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				m_listener.onAdOpened();
				m_listener.onAdClosed();
			}
		});
	}
}
