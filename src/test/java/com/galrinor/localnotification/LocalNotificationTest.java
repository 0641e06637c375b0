/*
 * Follows local notifications through their whole life. Scheduling sets an RTC_WAKEUP alarm, and
 * the receiver posts a notification for each alarm intent that carries a badge number. Tapping one
 * brings AppActivity back and the game hears of it once, and unscheduling clears both alarms and
 * notifications. The order of steps matters: the activity goes to the background before the alarms
 * fire, and each tap resumes it before the game calls are read.
 */
package com.galrinor.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galrinor.GameTestSupport;
import com.galrinor.jni.WTCJNIBridge;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    @Test
    public void scheduleFireTapAndUnschedule() throws Exception {
        ActivityController<AppActivity> controller = GameTestSupport.launch(new Intent(Intent.ACTION_MAIN));
        AppActivity activity = controller.get();
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Taken before the call so the trigger time can be bounded from both sides.
        long before = System.currentTimeMillis();
        // 86400 seconds, so the trigger lies 86,400,000 ms after the call.
        LocalNotification.scheduleNotification(86400, "Your daily puzzle is ready", "Word Cross", 3);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The window runs from before + 86,400,000 to now + 86,400,000, whatever time the call
        // took.
        assertTrue(alarm.getTriggerAtMs() >= before + 86400000L && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 86400000L);

        // The game goes to the background; this alarm and a second one go off.
        LocalNotification.scheduleNotification(60, "Your streak ends soon", "Streak", 7);
        controller.pause().stop();
        // Alarms do not fire by themselves here, so each saved broadcast intent is passed to a new
        // receiver by hand.
        new LocalNotificationReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        new LocalNotificationReceiver().onReceive(app, shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());
        // The notification id is the badge number, 3 here.
        Notification notification = shadowOf(notifications).getNotification(3);
        assertNotNull(notification);
        assertEquals("Word Cross", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your daily puzzle is ready", shadowOf(notification).getContentText().toString());

        // Tapping each in turn brings AppActivity back, and the game hears of that one, once.
        String[][] taps = {{"3", "Word Cross", "Your daily puzzle is ready"}, {"7", "Streak", "Your streak ends soon"}};
        for (String[] tap : taps) {
            GameTestSupport.clearGameCalls();
            // The content intent is looked up by badge id and sent, which starts AppActivity.
            shadowOf(notifications).getNotification(Integer.parseInt(tap[0])).contentIntent.send();
            Intent reopen = shadowOf(activity).getNextStartedActivity();
            assertEquals(AppActivity.class.getName(), reopen.getComponent().getClassName());
            // The reopen intent is delivered as a new intent. The extra pause and resume after it
            // check that the event is not sent a second time.
            controller.newIntent(reopen).restart().resume();
            controller.pause().resume();
            List<String> calls = GameTestSupport.gameCalls("onGetLocalNotification(");
            assertEquals(1, calls.size());
            // The JSON lies between the "game: onGetLocalNotification(" prefix and the closing
            // parenthesis.
            JSONObject payload = new JSONObject(calls.get(0).substring("game: onGetLocalNotification(".length(), calls.get(0).length() - 1));
            assertEquals(tap[1], payload.getString("alertTitle"));
            assertEquals(tap[2], payload.getString("alertBody"));
        }

        // An alarm intent without a badge number posts nothing.
        new LocalNotificationReceiver().onReceive(app, new Intent(app, LocalNotificationReceiver.class));
        // Still only the two notifications posted above.
        assertEquals(2, shadowOf(notifications).size());

        // Unscheduling (badges 0..31) cancels every pending alarm and clears the posted notifications.
        WTCJNIBridge.scheduleNotification(60, "Come back", "Word Cross", 0);
        WTCJNIBridge.scheduleNotification(3600, "Come back soon", "Word Cross", 31);
        assertEquals(2, alarms.getScheduledAlarms().size());
        WTCJNIBridge.unscheduleNotification();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, shadowOf(notifications).size());
    }
}
