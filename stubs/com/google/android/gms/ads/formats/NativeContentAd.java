// Stand-in for Google Mobile Ads' NativeContentAd: the text and images of a loaded content ad.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import java.util.List;

/**
 * Returns its constructor values; the library's own class is abstract, SDK-filled.
 */
public class NativeContentAd extends NativeAd {
	private final CharSequence m_headline;
	private final CharSequence m_callToAction;
	private final List<NativeAd.Image> m_images;

	public NativeContentAd(CharSequence headline, CharSequence callToAction, List<NativeAd.Image> images, AdListener adListener) {
		super(adListener);
		m_headline = headline;
		m_callToAction = callToAction;
		m_images = images;
	}

	public CharSequence getHeadline() {
		return m_headline;
	}

	public CharSequence getCallToAction() {
		return m_callToAction;
	}

	public List<NativeAd.Image> getImages() {
		return m_images;
	}

	public interface OnContentAdLoadedListener {
		void onContentAdLoaded(NativeContentAd ad);
	}
}
