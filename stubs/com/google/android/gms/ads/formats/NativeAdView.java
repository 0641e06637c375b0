// Stand-in for Google Mobile Ads' NativeAdView: the frame of a native ad; clicks on its asset views count as ad clicks.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class NativeAdView extends FrameLayout {
	NativeAdView(Context context) {
		super(context);
	}

	void registerAssetViews(final NativeAd nativeAd, View... assetViews) {
		for (View assetView : assetViews) {
			if (assetView != null) {
				assetView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						nativeAd.recordClick();
					}
				});
			}
		}
	}
}
