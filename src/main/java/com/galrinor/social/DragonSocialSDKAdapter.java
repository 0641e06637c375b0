package com.galrinor.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A social SDK as DragonSocialManager drives it. The lifecycle, activity-result and new-intent
 * hooks do nothing unless the adapter needs them.
 */
public abstract class DragonSocialSDKAdapter {

	public abstract void init(Object config, Activity activity);

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}
}
