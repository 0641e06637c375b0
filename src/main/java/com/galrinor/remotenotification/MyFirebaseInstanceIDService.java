package com.galrinor.remotenotification;

import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
	private static final String TAG = "MyInstanceIDListenerService";

	/**
	 * Called if InstanceID token is updated. This may occur if the security of
	 * the previous token had been compromised. Note that this is called when the InstanceID token
	 * is initially generated so this is where you would retrieve the token.
	 */
	@Override
	public void onTokenRefresh() {
		// Any failure is logged and not thrown. A null token is not passed to Facebook, so
		// registration waits for a later refresh.
		try {
			synchronized (this) {
				String refreshedToken = FirebaseInstanceId.getInstance().getToken();
				// The log records only whether a token arrived, never the token itself.
				Log.d(TAG, "Refreshed token: " + (refreshedToken != null ? "<received>" : null));

				// Register the token with Facebook for push campaigns
				if (refreshedToken != null) {
					AppEventsLogger.setPushNotificationsRegistrationId(refreshedToken);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to complete token refresh", e);
		}
	}
}
