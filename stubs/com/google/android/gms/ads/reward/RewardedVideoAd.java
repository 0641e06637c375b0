// Stand-in for Google Mobile Ads' RewardedVideoAd: loads and shows on the main looper, no network.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private RewardedVideoAdListener m_listener = null;
	private boolean m_loaded = false;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		m_listener = listener;
	}

	public boolean isLoaded() {
		return m_loaded;
	}

	/** Answers loaded, or failed when the ad unit id is empty, once the call has returned. */
	public void loadAd(final String adUnitId, AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adUnitId == null || adUnitId.isEmpty()) {
					m_listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					return;
				}
				m_loaded = true;
				m_listener.onRewardedVideoAdLoaded();
			}
		});
	}

	/** Shows a loaded ad once: reports opened, rewarded, then closed. Does nothing when not loaded. */
	public void show() {
		if (!m_loaded) {
			return;
		}
		m_loaded = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				m_listener.onRewardedVideoAdOpened();
				m_listener.onRewarded(new RewardItem() {
				});
				m_listener.onRewardedVideoAdClosed();
			}
		});
	}
}
