/*
 * Holds one shared activity and an optional DragonRewardedVideoAdapter, and forwards activity
 * lifecycle calls to them. The v2 channel classes read the activity through getActivity when they
 * are built, so initialize must be called before any channel is created. onResume and onPause also
 * call IronSource and Vungle directly, whether or not an adapter is set.
 */
package com.galrinor.rewardedvideo;

import android.app.Activity;
import android.os.Bundle;

import com.ironsource.mediationsdk.IronSource;
import com.vungle.publisher.VunglePub;

public class DragonRewardedVideoManager {

	private final String TAG = getClass().getSimpleName();
	private DragonRewardedVideoAdapter mAdapter = null;
	private Activity m_activity = null;

	private static DragonRewardedVideoManager mInstance = null;

	private DragonRewardedVideoManager() {
	}

	public static DragonRewardedVideoManager getInstance() {
		if (null == mInstance) {
			mInstance = new DragonRewardedVideoManager();
		}
		return mInstance;
	}

	public void setAdapter(DragonRewardedVideoAdapter adapter) {
		mAdapter = adapter;
	}

	public void initialize(Activity activity) {
		m_activity = activity;
	}
	
	public Activity getActivity() {
		return m_activity;
	}

	public void onCreate(final Bundle savedInstanceState) {
		if (mAdapter != null) {
			mAdapter.onCreate(savedInstanceState);
		}
	}

	public void onResume() {
		if (mAdapter != null) {
			mAdapter.onResume();
		}
		// IronSource receives m_activity, which is still null if initialize has not been called.
		IronSource.onResume(m_activity);
		VunglePub.getInstance().onResume();
	}

	public void onPause() {
		if (mAdapter != null) {
			mAdapter.onPause();
		}
		IronSource.onPause(m_activity);
		VunglePub.getInstance().onPause();
	}

	/**
	 * Only the adapter is told about destruction; IronSource and Vungle get no call here.
	 */
	public void onDestory() {
		if (mAdapter != null) {
			mAdapter.onDestory();
		}
	}
}
