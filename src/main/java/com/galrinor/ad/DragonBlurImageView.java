package com.galrinor.ad;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that hands every bitmap it is given to its listener, which blurs it for the
 * background (OneFacebookNativeAdView). setImageBitmap ends here too.
 */
public class DragonBlurImageView extends ImageView {
	public DragonBlurImageViewListener listener = null;

	public DragonBlurImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (listener != null && drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			listener.onSetBitMap(((BitmapDrawable) drawable).getBitmap());
		}
	}
}
