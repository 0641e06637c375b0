// Stand-in for Google Mobile Ads' NativeAppInstallAdView: the view a native app-install ad is shown in.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public final class NativeAppInstallAdView extends NativeAdView {
	private View m_headlineView = null;
	private View m_imageView = null;
	private View m_callToActionView = null;

	public NativeAppInstallAdView(Context context) {
		super(context);
	}

	public void setHeadlineView(View view) {
		m_headlineView = view;
	}

	public void setImageView(View view) {
		m_imageView = view;
	}

	public void setCallToActionView(View view) {
		m_callToActionView = view;
	}

	/** Registers the asset views set so far, so a click on one reaches the ad's listener. */
	public void setNativeAd(NativeAppInstallAd ad) {
		registerAssetViews(ad, m_headlineView, m_imageView, m_callToActionView);
	}
}
