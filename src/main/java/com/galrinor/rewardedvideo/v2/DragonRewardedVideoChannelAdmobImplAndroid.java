/*
 * Wraps one AdMob rewarded-video unit as a channel. It reports load, load failure, open, close,
 * leave-application and reward events to DragonRewardedVideoHelper, tagged with the provider name
 * and unit id. The constructor takes the activity from DragonRewardedVideoManager and gets the
 * rewarded-video instance for it. load and show post their work to the UI thread through
 * DragonSDK.AsyncRunOnUiThread. The inner listener is attached on the first load that runs and
 * turns each SDK callback into a helper call.
 */
package com.galrinor.rewardedvideo.v2;

import android.app.Activity;
import android.util.Log;

import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.dragonsdk.DragonSDK;
import com.galrinor.rewardedvideo.DragonRewardedVideoManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class DragonRewardedVideoChannelAdmobImplAndroid {

	private static final String TAG = "[rv-admob]";

	private DragonRewardedVideoChannelAdmobImplAndroidListener m_listener = null;
	private final String m_adProvider;
	private final String m_unitId;
	/**
	 * load reads only the length of this array, so it must not be null.
	 */
	private final String[] m_vunglePlacements;
	private final Activity m_activity;

	private RewardedVideoAd m_ad;

	private DragonRewardedVideoChannelAdmobImplAndroid(String adProvider, String unitId, String[] vunglePlacements) {
		this.m_adProvider = adProvider;
		this.m_unitId = unitId;
		this.m_vunglePlacements = vunglePlacements;
		// DragonRewardedVideoManager.initialize must already have run, because this activity is
		// handed to MobileAds on the next line.
		this.m_activity = DragonRewardedVideoManager.getInstance().getActivity();
		this.m_ad = MobileAds.getRewardedVideoAdInstance(m_activity);
	}

	private void load() {
		Log.d(TAG, "DragonRewardedVideoChannelAdmobImplAndroid load ad ======================");
		DragonSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "Admob [" + m_unitId + "]: start to load ad.========================");
				DragonLog.print(TAG, "Admob [" + m_unitId + "]: start to load ad.========================");
				// The listener is created and attached once, on the first load that runs. Later
				// loads reuse it, and no SDK event before that first load reaches the helper.
				if (null == m_listener) {
					m_listener = new DragonRewardedVideoChannelAdmobImplAndroidListener();
					m_ad.setRewardedVideoAdListener(m_listener);
				}

				// Every request registers the fixed test device id. The isTestDevice check below
				// only logs whether this device matches it.
				AdRequest.Builder builder = new AdRequest.Builder().addTestDevice("6EDD5FF27221CBD223764D68881982DA");
		        if (m_vunglePlacements.length > 0) {
		        }
		        AdRequest adRequest = builder.build();
		        	if (!adRequest.isTestDevice(m_activity)) {
		        		Log.d(TAG, "is not test ad device");
		        	} else {
		        		Log.d(TAG, "test ad on test device");
		        	}
				// loadAd works asynchronously, so success normally arrives through
				// onRewardedVideoAdLoaded. The isLoaded check also reports onDidReceive at once
				// when the instance already holds a loaded ad.
				m_ad.loadAd(m_unitId, adRequest);
				if (m_ad.isLoaded()) {
					DragonRewardedVideoHelper.onDidReceive(m_adProvider, m_unitId);
				}
			}
		});
	}

	/**
	 * Unlike load, show makes no readiness check before calling show.
	 */
	private void show() {
		DragonSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				DragonLog.print(TAG, "[" + m_unitId + "]: start to show ad.");
				m_ad.show();
			}
		});
	}

	private class DragonRewardedVideoChannelAdmobImplAndroidListener implements RewardedVideoAdListener {

		private void showLog(String msg) {
			Log.d(TAG, msg);
			DragonLog.print(TAG, msg);
		}

		@Override
		public void onRewarded(RewardItem rewardItem) {
			showLog("DragonRewardedVideoChannelAdmobImplAndroid onRewarded");
			DragonRewardedVideoHelper.onRewarded(m_adProvider, m_unitId);
		}

		@Override
		public void onRewardedVideoAdFailedToLoad(int errorCode) {
			// The error code is only logged; the helper receives just the provider and unit id.
			showLog("DragonRewardedVideoChannelAdmobImplAndroid onRewardedVideoAdFailedToLoad " + errorCode);
			DragonRewardedVideoHelper.onFailedToLoad(m_adProvider, m_unitId);
		}

		@Override
		public void onRewardedVideoAdLoaded() {
			showLog("DragonRewardedVideoChannelAdmobImplAndroid onRewardedVideoAdLoaded");
			DragonRewardedVideoHelper.onDidReceive(m_adProvider, m_unitId);
		}

		@Override
		public void onRewardedVideoAdOpened() {
			showLog("DragonRewardedVideoChannelAdmobImplAndroid onRewardedVideoAdOpened");
			DragonRewardedVideoHelper.onAdDidOpen(m_adProvider, m_unitId);
		}

		/**
		 * Video start and completion are not forwarded; the reward event comes from onRewarded
		 * instead.
		 */
		@Override
		public void onRewardedVideoStarted() {
		}

		@Override
		public void onRewardedVideoAdClosed() {
			showLog("DragonRewardedVideoChannelAdmobImplAndroid onAdDidClose");
			DragonRewardedVideoHelper.onAdDidClose(m_adProvider, m_unitId);
		}

		/**
		 * Leaving the app is reported to the helper as a click.
		 */
		@Override
		public void onRewardedVideoAdLeftApplication() {
			showLog("DragonRewardedVideoChannelAdmobImplAndroid onRewardedVideoAdLeftApplication");
			DragonRewardedVideoHelper.onClickAd(m_adProvider, m_unitId);
		}

		@Override
		public void onRewardedVideoCompleted() {
		}
	}
}
