// Stand-in for Google Mobile Ads' NativeContentAd: the text and images of a loaded content ad.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import java.util.List;

public class NativeContentAd extends NativeAd {
	private final CharSequence m_headline;
	private final CharSequence m_body;
	private final CharSequence m_callToAction;
	private final NativeAd.Image m_logo;
	private final List<NativeAd.Image> m_images;

	public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction, NativeAd.Image logo, List<NativeAd.Image> images, AdListener adListener) {
		super(adListener);
		m_headline = headline;
		m_body = body;
		m_callToAction = callToAction;
		m_logo = logo;
		m_images = images;
	}

	public CharSequence getHeadline() {
		return m_headline;
	}

	public CharSequence getBody() {
		return m_body;
	}

	public CharSequence getCallToAction() {
		return m_callToAction;
	}

	public NativeAd.Image getLogo() {
		return m_logo;
	}

	public List<NativeAd.Image> getImages() {
		return m_images;
	}

	public interface OnContentAdLoadedListener {
		void onContentAdLoaded(NativeContentAd ad);
	}
}
