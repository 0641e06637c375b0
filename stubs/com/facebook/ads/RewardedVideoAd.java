// Stand-in for Facebook Audience Network's RewardedVideoAd: loads and shows on the main looper, no network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
	private final String m_placementId;
	private RewardedVideoAdListener m_listener = null;
	private boolean m_loaded = false;

	public RewardedVideoAd(Context context, String placementId) {
		m_placementId = placementId;
	}

	public void setAdListener(RewardedVideoAdListener listener) {
		m_listener = listener;
	}

	/** Answers loaded, or an error when the placement id is empty, once the call has returned. */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (m_placementId == null || m_placementId.isEmpty()) {
					m_listener.onError(RewardedVideoAd.this, new AdError(AdError.INTERNAL_ERROR_CODE, "empty placement id"));
					return;
				}
				m_loaded = true;
				m_listener.onAdLoaded(RewardedVideoAd.this);
			}
		});
	}

	/**
	 * Shows a loaded ad once: reports the impression, the completed video (the reward), then
	 * closed. Returns false when not loaded.
	 */
	public boolean show() {
		if (!m_loaded) {
			return false;
		}
		m_loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				m_listener.onLoggingImpression(RewardedVideoAd.this);
				m_listener.onRewardedVideoCompleted();
				m_listener.onRewardedVideoClosed();
			}
		});
		return true;
	}
}
