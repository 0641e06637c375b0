// Stand-in for Google Mobile Ads' AdLoader: loads one native ad on the main looper, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;
import java.util.List;

public final class AdLoader {
	private final String m_adUnitId;
	private final NativeAppInstallAd.OnAppInstallAdLoadedListener m_appInstallAdListener;
	private final NativeContentAd.OnContentAdLoadedListener m_contentAdListener;
	private final AdListener m_adListener;

	private AdLoader(Builder builder) {
		m_adUnitId = builder.m_adUnitId;
		m_appInstallAdListener = builder.m_appInstallAdListener;
		m_contentAdListener = builder.m_contentAdListener;
		m_adListener = builder.m_adListener;
	}

	/**
	 * Answers, once the call has returned, with an app-install ad if that format was asked for,
	 * else a content ad; or reports failed to the ad listener when the ad unit id is empty. Its
	 * image is a plain grey placeholder, its headline the ad unit id.
	 */
	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (m_adUnitId == null || m_adUnitId.isEmpty()) {
					m_adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					return;
				}
				List<NativeAd.Image> images = new ArrayList<NativeAd.Image>();
				images.add(new NativeAd.Image(new ColorDrawable(Color.GRAY)));
				if (m_appInstallAdListener != null) {
					m_appInstallAdListener.onAppInstallAdLoaded(new NativeAppInstallAd(m_adUnitId, "Install", images, m_adListener));
				} else if (m_contentAdListener != null) {
					m_contentAdListener.onContentAdLoaded(new NativeContentAd(m_adUnitId, "Learn More", images, m_adListener));
				}
			}
		});
	}

	public static final class Builder {
		private final String m_adUnitId;
		private NativeAppInstallAd.OnAppInstallAdLoadedListener m_appInstallAdListener = null;
		private NativeContentAd.OnContentAdLoadedListener m_contentAdListener = null;
		private AdListener m_adListener = null;

		public Builder(Context context, String adUnitId) {
			m_adUnitId = adUnitId;
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			m_appInstallAdListener = listener;
			return this;
		}

		public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
			m_contentAdListener = listener;
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			m_adListener = listener;
			return this;
		}

		/** No video plays here, so the options change nothing. */
		public Builder withNativeAdOptions(NativeAdOptions options) {
			return this;
		}

		public AdLoader build() {
			return new AdLoader(this);
		}
	}
}
