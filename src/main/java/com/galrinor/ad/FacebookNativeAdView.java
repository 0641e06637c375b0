/*
 * Lists every native ad that the static listener hands over, one item under another, and records
 * for each how long after its load it was shown. setListener must be called before the activity
 * starts, because onCreate reads the listener at once and finishes when it is null or returns no
 * ads. Cleanup waits for onDestroy, which unregisters and destroys each ad and then notifies and
 * clears the listener.
 */
package com.galrinor.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.thirdparty.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;

/**
 * Shows every native ad the listener hands over, one under another, like OneFacebookNativeAdView
 * shows one. Closing it destroys each ad through its placement listener and tells the listener.
 */
public class FacebookNativeAdView extends Activity {
	private static String TAG = "FacebookNativeAdView";

	private ArrayList<FacebookNativeAdData> m_nativeAdData = null;

	/**
	 * Static so that a caller can set it before the activity exists. onDestroy clears it after
	 * notifying, so each listener serves one view.
	 */
	private static FacebookNativeAdViewListener m_listener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fb_native_ad_view);
		displayNativeAds();
	}

	@Override
	protected void onDestroy() {
		// m_nativeAdData stays null when no listener was set, so nothing is reported. An empty
		// list still reaches the listener calls below.
		if (m_nativeAdData != null) {
			for (FacebookNativeAdData item : m_nativeAdData) {
				// Undoes the registerViewForInteraction from displayNativeAds before the placement
				// listener destroys the ad.
				item.getNativeAd().unregisterView();
				item.getListener().destroy();
			}
			if (m_listener != null) {
				m_listener.onViewClosed();
				m_listener.unsetFlag();
				m_listener = null;
			}
		}
		super.onDestroy();
	}

	public static void setListener(FacebookNativeAdViewListener listener) {
		m_listener = listener;
	}

	private void displayNativeAds() {
		if (m_listener == null) {
			DragonLog.print(TAG, "the activity will be destroyed 'cause the listener is null.");
			finish();
			return;
		}

		// A null result would throw at isEmpty, so getNativeAdData must return a list.
		m_nativeAdData = m_listener.getNativeAdData();
		if (m_nativeAdData.isEmpty()) {
			DragonLog.print(TAG, "the activity will be destroyed 'cause there is no native ad data.");
			finish();
			return;
		}

		long showAdTimestamp = System.currentTimeMillis();
		LinearLayout adList = (LinearLayout) findViewById(R.id.native_ad_list);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (FacebookNativeAdData adData : m_nativeAdData) {
			NativeAd nativeAd = adData.getNativeAd();
			// One timestamp serves every item. For example, an ad cached at 10,000 ms and shown at
			// 12,500 ms reports 2,500 ms.
			int interval = (int) (showAdTimestamp - adData.getEndCacheTimestamp());
			DragonAdUtils.doOnShowAd(nativeAd.getPlacementId(), interval);

			// attachToRoot is false because the item is added to the list only after it is filled
			// in.
			View adItem = inflater.inflate(R.layout.fb_native_ad_item, adList, false);

			ImageView adIconImageView = (ImageView) adItem.findViewById(R.id.native_ad_icon);
			NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIconImageView);

			TextView adTitleTextView = (TextView) adItem.findViewById(R.id.native_ad_title);
			adTitleTextView.setText(nativeAd.getAdTitle());

			FrameLayout adChoicesFrameLayout = (FrameLayout) adItem.findViewById(R.id.native_ad_choice_container);
			adChoicesFrameLayout.addView(new AdChoicesView(this, nativeAd, true), 0);

			MediaView adCoverMediaView = (MediaView) adItem.findViewById(R.id.native_ad_media_view);
			adCoverMediaView.setNativeAd(nativeAd);

			TextView adSubTitleTextView = (TextView) adItem.findViewById(R.id.native_ad_sub_title);
			adSubTitleTextView.setText(nativeAd.getAdSubtitle());

			// a click on the call to action, or on the whole item unless the small clickable area
			// is set, reaches the ad's listener
			Button adCallToActionButton = (Button) adItem.findViewById(R.id.native_ad_cta_button);
			adCallToActionButton.setText(nativeAd.getAdCallToAction());
			nativeAd.registerViewForInteraction(DragonAdManager.getInstance().isSmallClickableAreaForFacebookNativeAd()
					? adCallToActionButton : adItem);

			adList.addView(adItem);
		}

		// Only finishes the activity; the ads are destroyed and the listener told in onDestroy.
		ImageButton adCloseButton = (ImageButton) findViewById(R.id.native_ad_close_button);
		adCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
