/*
 * Checks that starting the Firebase instance-ID service under Robolectric passes the current
 * Firebase token to the Facebook app-events logger. The stored id is cleared before the run and
 * after each test, so an earlier value cannot satisfy the check.
 */
package com.galrinor.remotenotification;

import static org.junit.Assert.assertEquals;

import com.facebook.appevents.AppEventsLogger;
import com.galrinor.GameTestSupport;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {
    @After
    public void forgetToken() {
        AppEventsLogger.setPushNotificationsRegistrationId(null);
    }

    @Test
    public void refreshedTokenIsRegisteredWithFacebook() {
        GameTestSupport.launch();
        // Cleared after launch, so only the service run below can set the id.
        AppEventsLogger.setPushNotificationsRegistrationId(null);

        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);

        assertEquals(FirebaseInstanceId.getInstance().getToken(), AppEventsLogger.getPushNotificationsRegistrationId());
    }
}
