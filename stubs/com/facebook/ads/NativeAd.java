// Stand-in for Facebook Audience Network's NativeAd: loads on the main looper, no network; its images are plain placeholders.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class NativeAd implements Ad {
	private final String m_placementId;
	private AdListener m_listener = null;
	private View m_registeredView = null;

	// Filled in by a successful load.
	private String m_adTitle = null;
	private String m_adSubtitle = null;
	private String m_adBody = null;
	private String m_adCallToAction = null;
	private Image m_adIcon = null;
	private Image m_adCoverImage = null;

	public enum MediaCacheFlag {
		ALL
	}

	/** An image of a native ad; here only its size, shown as a solid grey placeholder. */
	public static class Image {
		private final int m_width;
		private final int m_height;

		public Image(int width, int height) {
			m_width = width;
			m_height = height;
		}
	}

	public NativeAd(Context context, String placementId) {
		m_placementId = placementId;
	}

	public void setAdListener(AdListener listener) {
		m_listener = listener;
	}

	public String getPlacementId() {
		return m_placementId;
	}

	/**
	 * Answers, once the call has returned, with the ad's fields filled in (the title is the
	 * placement id, the icon and cover are placeholders), or an error when the placement id is
	 * empty.
	 */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (m_placementId == null || m_placementId.isEmpty()) {
					m_listener.onError(NativeAd.this, new AdError(AdError.INTERNAL_ERROR_CODE, "empty placement id"));
					return;
				}
				m_adTitle = m_placementId;
				m_adSubtitle = "";
				m_adBody = "";
				m_adCallToAction = "Learn More";
				m_adIcon = new Image(128, 128);
				m_adCoverImage = new Image(600, 314);
				m_listener.onAdLoaded(NativeAd.this);
			}
		});
	}

	/** Nothing is downloaded here, so caching media changes nothing. */
	public void loadAd(MediaCacheFlag mediaCacheFlag) {
		loadAd();
	}

	public String getAdTitle() {
		return m_adTitle;
	}

	public String getAdSubtitle() {
		return m_adSubtitle;
	}

	public String getAdBody() {
		return m_adBody;
	}

	public String getAdCallToAction() {
		return m_adCallToAction;
	}

	public Image getAdIcon() {
		return m_adIcon;
	}

	public Image getAdCoverImage() {
		return m_adCoverImage;
	}

	/** A tap on the view or on any view inside it reports a click. */
	public void registerViewForInteraction(View view) {
		unregisterView();
		m_registeredView = view;
		setClickListener(view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_listener.onAdClicked(NativeAd.this);
			}
		});
	}

	public void unregisterView() {
		if (m_registeredView != null) {
			setClickListener(m_registeredView, null);
			m_registeredView = null;
		}
	}

	private static void setClickListener(View view, View.OnClickListener listener) {
		view.setOnClickListener(listener);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				setClickListener(((ViewGroup) view).getChildAt(i), listener);
			}
		}
	}

	/** Sets a solid grey bitmap of the image's size on the view, once the call has returned. */
	public static void downloadAndDisplayImage(Image image, final ImageView imageView) {
		if (image == null) {
			return;
		}
		final Bitmap bitmap = Bitmap.createBitmap(image.m_width, image.m_height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GRAY);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				imageView.setImageBitmap(bitmap);
			}
		});
	}

	// Reached by reflection from OneFacebookNativeAdView.
	private void logExternalImpression() {
		m_listener.onLoggingImpression(this);
	}

	// Reached by reflection from OneFacebookNativeAdView.
	private void logExternalClick(String source) {
		m_listener.onAdClicked(this);
	}
}
