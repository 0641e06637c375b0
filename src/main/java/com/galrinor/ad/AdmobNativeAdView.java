/*
 * Shows the AdMob native ad held by the controller that setController stored before the activity
 * starts. onCreate drops the title bar and builds the ad view; an app-install ad is preferred over
 * a content ad. With no controller, or a controller holding neither ad, the activity finishes at
 * once. onDestroy tells the controller it was closed and clears it, so each show needs its own
 * setController call.
 */
package com.galrinor.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenix.ad.AdmobNativeInterstitialViewController;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.thirdparty.R;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

/**
 * Shows the app-install or content ad the controller loaded. Closing it tells the controller.
 */
public class AdmobNativeAdView extends Activity {
	private static String TAG = "AdmobNativeAdView";

	/**
	 * Static, so it survives from setController to onCreate; it is cleared in onDestroy, so a
	 * later start without setController finishes at once.
	 */
	private static AdmobNativeInterstitialViewController m_controller = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which displayNativeAd calls, or the window feature
		// cannot be requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		displayNativeAd();
	}

	@Override
	protected void onDestroy() {
		if (m_controller != null) {
			// Nulling afterwards means onClosed is reported once per controller, including when
			// the activity finished because no ad was loaded.
			m_controller.onClosed();
			m_controller = null;
		}
		super.onDestroy();
	}

	public static void setController(AdmobNativeInterstitialViewController controller) {
		m_controller = controller;
	}

	private void displayNativeAd() {
		if (m_controller == null) {
			// finish still leads to onDestroy, but with no controller nothing is reported there.
			DragonLog.print(TAG, "the activity will be destroyed 'cause the controller is null.");
			finish();
			return;
		}

		View adLayout = getLayoutInflater().inflate(R.layout.admob_native_ad_view, null);
		TextView adHeadlineTextView = (TextView) adLayout.findViewById(R.id.admob_native_ad_headline);
		ImageView adImageView = (ImageView) adLayout.findViewById(R.id.admob_native_ad_image);
		Button adCallToActionButton = (Button) adLayout.findViewById(R.id.admob_native_ad_call_to_action);

		// the ad view registers the asset views, so a click on the call to action reaches the ad's listener
		NativeAppInstallAd appInstallAd = m_controller.getAppInstallAd();
		NativeContentAd contentAd = m_controller.getContentAd();
		if (appInstallAd != null) {
			adHeadlineTextView.setText(appInstallAd.getHeadline());
			// Only the first image of the ad is shown.
			adImageView.setImageDrawable(appInstallAd.getImages().get(0).getDrawable());
			adCallToActionButton.setText(appInstallAd.getCallToAction());

			NativeAppInstallAdView adView = new NativeAppInstallAdView(this);
			adView.addView(adLayout);
			adView.setHeadlineView(adHeadlineTextView);
			adView.setImageView(adImageView);
			adView.setCallToActionView(adCallToActionButton);
			adView.setNativeAd(appInstallAd);
			setContentView(adView);
		} else if (contentAd != null) {
			adHeadlineTextView.setText(contentAd.getHeadline());
			adImageView.setImageDrawable(contentAd.getImages().get(0).getDrawable());
			adCallToActionButton.setText(contentAd.getCallToAction());

			NativeContentAdView adView = new NativeContentAdView(this);
			adView.addView(adLayout);
			adView.setHeadlineView(adHeadlineTextView);
			adView.setImageView(adImageView);
			adView.setCallToActionView(adCallToActionButton);
			adView.setNativeAd(contentAd);
			setContentView(adView);
		} else {
			DragonLog.print(TAG, "the activity will be destroyed 'cause no ad is loaded.");
			finish();
			return;
		}

		// The close button lives in adLayout, so it is found through the activity only after
		// setContentView ran in either branch.
		ImageButton adCloseButton = (ImageButton) findViewById(R.id.admob_native_ad_close_button);
		adCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing leads to onDestroy, which reports the close to the controller.
				finish();
			}
		});
	}
}
