/*
 * Turns an alarm broadcast from LocalNotification into a posted notification. It reads the text,
 * title and badge number from the intent and builds a notification whose tap reopens AppActivity
 * with the text in a "local" bundle. On Android O and later it creates the channel, and it adds
 * sound and vibration only by day. The badge number serves as the notification id.
 */
package com.galrinor.localnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.galrinor.log.MyLog;
import com.flybirdgames.word.cross.R;

import java.util.Calendar;

import org.cocos2dx.javascript.AppActivity;

public class LocalNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "LocalNotificationReceiver";

    public void onReceive(Context context, Intent intent) {
        String alertText = intent.getStringExtra("alertText");
        String alertAction = intent.getStringExtra("alertAction");
        // -1 marks a missing badge; such a broadcast builds the notification but never posts it.
        int badgeNumber = intent.getIntExtra("badgeNumber", -1);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "WordCandies")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(alertAction)
                .setContentText(alertText)
                .setAutoCancel(true);
        // From Android O on, channel importance governs priority, so per-notification priority is
        // set only on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        // Create an explicit content Intent that starts the main Activity in the app.
        Intent resultIntent = new Intent(context, AppActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("alertTitle", alertAction);
        bundle.putString("alertBody", alertText);
        resultIntent.putExtra("local", bundle);
        // With CLEAR_TOP plus SINGLE_TOP, a running AppActivity comes forward with the activities
        // above it cleared. It gets this intent through onNewIntent instead of being recreated.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The badge number as request code gives each notification its own PendingIntent, so a tap
        // delivers that notification's extras.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, badgeNumber, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MyLog.i(TAG, "LocalNotificationReceiver::create notification channel.");

            String name = "WordCandies";
            String description = "WordCandies notification channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The id passed here is the same string given to the builder above, which ties the
            // notification to this channel.
            NotificationChannel channel = new NotificationChannel(name, name, importance);
            channel.setDescription(description);
            mNotificationManager.createNotificationChannel(channel);
        }
        Notification notification = mBuilder.build();

//set Notification sound and vibration during daytime only.
        Calendar mCal = Calendar.getInstance();
        mCal.setTimeInMillis(System.currentTimeMillis());
        int hour_of_day = mCal.get(Calendar.HOUR_OF_DAY);
        // Hours 7 through 22 inclusive count as daytime. A notice at 22:59 sounds and vibrates,
        // while one at 23:00 or 06:59 stays silent.
        if (hour_of_day <= 22 && hour_of_day >= 7) {
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (badgeNumber >= 0) {
            // Because the badge number is the id, a later notification with the same badge
            // replaces the one shown.
            mNotificationManager.notify(badgeNumber, notification);
        }
        MyLog.i(TAG, "LocalNotificationReceiver::onReceive End.");
    }
}
