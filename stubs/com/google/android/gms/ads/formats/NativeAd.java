// Stand-in for Google Mobile Ads' formats.NativeAd: the base of the native formats and their Image.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAd {
	private final AdListener m_adListener;

	NativeAd(AdListener adListener) {
		m_adListener = adListener;
	}

	/** A click on a registered asset view reaches the listener the ad was loaded with. */
	void recordClick() {
		m_adListener.onAdClicked();
	}

	/** An image of a native ad; here a plain placeholder drawable. */
	public static class Image {
		private final Drawable m_drawable;

		public Image(Drawable drawable) {
			m_drawable = drawable;
		}

		public Drawable getDrawable() {
			return m_drawable;
		}
	}
}
