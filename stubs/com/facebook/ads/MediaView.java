// Stand-in for Facebook Audience Network's MediaView: shows a native ad's cover image.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MediaView extends FrameLayout {
	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNativeAd(NativeAd nativeAd) {
		removeAllViews();
		ImageView coverImageView = new ImageView(getContext());
		addView(coverImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Shows a grey placeholder, not the SDK's real cover image or video.
		NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), coverImageView);
	}
}
