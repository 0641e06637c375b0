/*
 * Lifecycle contract for a rewarded-video backend: it is set up with init, then receives the
 * activity's create, resume, pause and destroy calls.
 */
package com.galrinor.rewardedvideo;

import android.app.Activity;
import android.os.Bundle;

public interface DragonRewardedVideoAdapter {

	final String TAG = DragonRewardedVideoAdapter.class.getSimpleName();
	

	void init(DragonRewardedVideoAdapterConfig cfg, Activity activity);

	void onCreate(Bundle savedInstanceState);

	void onResume();

	void onPause();

	void onDestory();
}
