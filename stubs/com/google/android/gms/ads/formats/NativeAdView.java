// Stand-in for Google Mobile Ads' NativeAdView: the frame of a native ad; clicks on its asset views count as ad clicks.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class NativeAdView extends FrameLayout {
	private View m_headlineView = null;
	private View m_imageView = null;
	private View m_callToActionView = null;

	NativeAdView(Context context) {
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
	public void setNativeAd(final NativeAd ad) {
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.recordClick();
			}
		};
		m_headlineView.setOnClickListener(clickListener);
		m_imageView.setOnClickListener(clickListener);
		m_callToActionView.setOnClickListener(clickListener);
	}
}
