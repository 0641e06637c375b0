/*
 * Schedules and cancels wake-up alarms whose broadcasts reach LocalNotificationReceiver, which
 * then posts the notification. mActivity is taken from AppActivity.getInstance() once, when the
 * class is first loaded. Each alarm uses request code badgeNumber + 1000, the same mapping that
 * unscheduleNotification sweeps.
 */
package com.galrinor.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galrinor.log.MyLog;

import org.cocos2dx.javascript.AppActivity;

public class LocalNotification {

    private static final String TAG = "LocalNotification";
    private static Activity mActivity = AppActivity.getInstance();

    public static void scheduleNotification(int timeFromNow, String alertText, String alertAction, int badgeNumber)
    {
        MyLog.i(TAG, "scheduleNotification begin, timeFromNow=" + timeFromNow + ", alertText=" + alertText + ", alertAction=" + alertAction + ", badgeNumber=" + badgeNumber);
        AlarmManager am = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);
        intent.putExtra("alertText", alertText);
        intent.putExtra("alertAction", alertAction);
        intent.putExtra("badgeNumber", badgeNumber);
        // A second alarm with the same badge number reuses this PendingIntent, and
        // FLAG_UPDATE_CURRENT swaps its extras. So scheduling badge 3 again replaces the earlier
        // badge-3 alarm.
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(mActivity, badgeNumber + 1000, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        // The long multiply keeps large delays from overflowing int; for example, 3600 seconds
        // becomes 3,600,000 ms.
        long timeFromNowLong = timeFromNow * 1000L;
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+ timeFromNowLong ,mAlarmSender);

        MyLog.i(TAG, "scheduleNotification end.");
    }

    public static void  unscheduleNotification()
    {
        MyLog.i(TAG, "unScheduleNotification start");
        // Removes notifications already shown before cancelling the pending alarms.
        NotificationManager nm = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        AlarmManager am = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
        // Extras are ignored when matching PendingIntents, so this bare intent finds alarms made
        // with any extras. Only badges 0 to 31 are swept.
        Intent intent = new Intent(mActivity,LocalNotificationReceiver .class);
        // Cancel alarms for request codes 1000..1031
        for (int i = 0; i < 32; i ++) {
            PendingIntent mAlarmSender = PendingIntent.getBroadcast(mActivity, i + 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(mAlarmSender);
        }
    }
}
