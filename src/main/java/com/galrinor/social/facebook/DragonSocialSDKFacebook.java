package com.galrinor.social.facebook;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;
import com.galrinor.social.DragonSocialSDKAdapter;

/**
 * Facebook app events follow the activity: active while it is resumed, inactive while paused.
 */
public class DragonSocialSDKFacebook extends DragonSocialSDKAdapter {

	private Activity m_activity = null;

	@Override
	public void init(Object config, Activity activity) {
		m_activity = activity;
	}

	@Override
	public void onResume() {
		AppEventsLogger.activateApp(m_activity);
	}

	@Override
	public void onPause() {
		AppEventsLogger.deactivateApp(m_activity);
	}
}
