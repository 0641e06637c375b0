/*
 * Static helpers the game calls to open a mail composer and to show the privacy dialog, both
 * through the current BaseMain activity.
 */
package com.galrinor;

import android.content.Intent;
import android.net.Uri;

import com.galrinor.dragonsdk.DragonSDK;

import org.cocos2dx.javascript.AppActivity;

public class ZNativeUtil {
    private static final String TAG = "ZNativeUtil";
    private static AppActivity getGameActivity() {
        // Throws ClassCastException if the running activity is not an AppActivity.
        return (AppActivity) BaseMain.getInstance();
    }

    //Send email
    public static final void sendEmail(String address, String title, String body) {
        try {
            Uri uri = Uri.parse("mailto:" + address);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            int versionCode = getGameActivity().getPackageManager().getPackageInfo(getGameActivity().getPackageName(), 0).versionCode;
            // The subject gets the version code appended: title "Help" with version code 42
            // becomes "Help(Android 42)".
            String strTitle = title + "(Android " + versionCode + ")";
            intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            getGameActivity().startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no activity or no app for mailto, is printed and swallowed.
            e.printStackTrace();
        }
    }

    public static void showNativePrivacy (final String title, final String message, final String linkTitle, final String linkUrl, final String agreeTitle, final String cancelTitle) {
        // The dialog work goes to DragonSDK.AsyncRunOnUiThread instead of running on the caller's
        // thread.
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                getGameActivity().showGDPRDialog(title, message, linkTitle, linkUrl, agreeTitle, cancelTitle);
            }
        });
    }
}
