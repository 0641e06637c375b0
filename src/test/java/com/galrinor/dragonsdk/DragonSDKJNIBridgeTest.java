/*
 * Exercises the static methods the game calls on DragonSDKJNIBridge, most after
 * GameTestSupport.launch starts AppActivity. It covers device and app getters, account listing
 * under GET_ACCOUNTS, sharing through the chooser, the account picker, local prefs and opening a
 * URL. Results the bridge sends to the game are read back from GameTestSupport's log of game
 * calls, and intents it starts are read from the activity's shadow. Tests that change the default
 * locale rely on the @After method to put it back.
 */
package com.galrinor.dragonsdk;

import static com.galrinor.GameTestSupport.callBridge;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import com.adjust.sdk.Adjust;
import com.galrinor.GameTestSupport;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DragonSDKJNIBridgeTest {
    /**
     * Captured when the test instance is made, before the test changes the default.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    /**
     * Sets the JVM default locale, which stays in force for later calls such as getRegion below.
     */
    private static String languageIdOf(Locale locale) {
        Locale.setDefault(locale);
        return DragonSDKJNIBridge.getLanguageId();
    }

    @Test
    public void sdkInfoGettersDescribeTheDeviceAndApp() throws Exception {
        AppActivity activity = GameTestSupport.launch();
        // Mainland and Singapore Chinese give chs; Taiwan and Hong Kong give cht.
        assertEquals("chs", languageIdOf(new Locale("zh", "CN")));
        assertEquals("cht", languageIdOf(new Locale("zh", "TW")));
        assertEquals("cht", languageIdOf(new Locale("zh", "HK")));
        assertEquals("chs", languageIdOf(new Locale("zh", "SG")));
        assertEquals("kr", languageIdOf(Locale.KOREA));
        assertEquals("jp", languageIdOf(Locale.JAPAN));
        assertEquals("in", languageIdOf(new Locale("id", "ID")));
        assertEquals("fr", languageIdOf(Locale.FRANCE));
        // France is still the default from the last languageIdOf call, so the region is FR.
        assertEquals("FR", DragonSDKJNIBridge.getRegion());
        // A GUID here is five groups of 8, 4, 4, 4 and 12 hex digits joined by dashes.
        assertTrue(DragonSDKJNIBridge.generateGuid().matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}"));

        // The advertising id is looked up on a thread that onStart starts.
        long deadline = System.currentTimeMillis() + 5000;
        // Polls for up to 5 seconds, sleeping 10 ms and running main-looper tasks each round,
        // until the id is no longer empty. The next line then compares it with the id the
        // advertising client reports.
        while (DragonSDKJNIBridge.getGaid().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), DragonSDKJNIBridge.getGaid());
        assertFalse(DragonSDKJNIBridge.getAdjustId().isEmpty());
        assertEquals(Adjust.getAdid(), DragonSDKJNIBridge.getAdjustId());

        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // The address given to the wifi shadow is what getIp must return, as a dotted string.
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        assertEquals("192.168.1.20", DragonSDKJNIBridge.getIp());

        assertTrue(DragonSDKJNIBridge.isNetworkConnected());
        // With no active network info the bridge reports no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(DragonSDKJNIBridge.isNetworkConnected());

        DragonPackageInfo info = DragonSDKJNIBridge.FetchPackageInfo();
        // The version code comes back as the string "1", not a number.
        assertEquals("1", info.VersionCode);
        assertEquals("1.0", info.VersionName);
    }

    @Test
    public void accountsAreListedOnlyWithPermission() throws Exception {
        AppActivity activity = GameTestSupport.launch();
        // Accounts are listed in the order added, each as name/type followed by ';', and the whole
        // string is Base64-encoded.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("ann@example.org", "com.google"));
        shadowOf(AccountManager.get(activity)).addAccount(new Account("bob", "com.example"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        assertEquals("ann@example.org/com.google;bob/com.example;",
                new String(Base64.decode((String) callBridge("getAccounts"), Base64.DEFAULT), "UTF-8"));

        // Once the permission is denied the result is an empty string, not an encoded empty list.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        assertEquals("", callBridge("getAccounts"));
    }

    @Test
    public void shareOffersTheImageThroughTheFileProviderAndReportsTheResult() throws Exception {
        // The controller is kept so the test can pause and resume the activity later.
        ActivityController<AppActivity> controller = GameTestSupport.launch(new Intent(Intent.ACTION_MAIN));
        AppActivity activity = controller.get();
        File picture = new File(activity.getFilesDir(), "capture.png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[] {1, 2, 3});
        out.close();

        callBridge("share", new JSONObject().put("title", "Hi").put("content", "Play").put("url", "https://example.org")
                .put("image", picture.getPath()).toString());
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Title, content and url are joined with single spaces.
        assertEquals("Hi Play https://example.org", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is copied into sharing/ under the external files dir, named from the base name
        // "capture" plus "_shared_img.jpg". It is offered through the content provider whose
        // authority is the package name, and the length-3 check below proves the bytes were
        // copied.
        assertEquals("content://" + activity.getPackageName() + "/external_sharing/capture_shared_img.jpg", image.toString());
        assertEquals(3, new File(activity.getExternalFilesDir(null), "sharing/capture_shared_img.jpg").length());

        // The chooser tells the app which target was picked (createChooser's sender, under its sdk 35 key).
        IntentSender chosen = chooser.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER");
        // Sending the chosen component through this sender reports code 0 with that component's
        // package.
        chosen.sendIntent(activity, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.mail", "com.example.mail.Compose")), null, null);
        assertEquals(1, GameTestSupport.gameCalls("OnNativeShareResult(0, com.example.mail)").size());

        // Coming back to the game without a pick is a cancel.
        callBridge("share", "{\"title\":\"Hi\",\"content\":\"\",\"url\":\"\",\"image\":\"\"}");
        ShadowLooper.idleMainLooper();
        controller.pause().resume();
        assertEquals(1, GameTestSupport.gameCalls("OnNativeShareResult(1, unknown)").size());
    }

    @Test
    public void accountPickerResultReachesTheGame() throws Exception {
        AppActivity activity = GameTestSupport.launch();
        // The picker is limited to accounts of type com.google.
        callBridge("tryAccountPicker");
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertArrayEquals(new String[] {"com.google"}, picker.intent.getStringArrayExtra("allowableAccountTypes"));

        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.org"));
        // The first number is the raw result code: Activity.RESULT_OK is -1.
        assertEquals(1, GameTestSupport.gameCalls("OnAccountPickerResult(-1, ann@example.org)").size());

        // A cancelled picker returns no data; the game is still told.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // RESULT_CANCELED is 0, and with no data the name is reported as null.
        assertEquals(1, GameTestSupport.gameCalls("OnAccountPickerResult(0, null)").size());
    }

    @Test
    public void localPrefsKeepEachKeysValueAndOpenUrlStartsAView() throws Exception {
        AppActivity activity = GameTestSupport.launch();
        callBridge("writeToLocalPrefs", "score", "42");
        callBridge("writeToLocalPrefs", "name", "ann");
        // Idled so any write posted to the main looper finishes before the reads.
        ShadowLooper.idleMainLooper();
        assertEquals("42", callBridge("readFromLocalPrefs", "score"));
        assertEquals("ann", callBridge("readFromLocalPrefs", "name"));
        // A key that was never written reads as null.
        assertNull(callBridge("readFromLocalPrefs", "never"));

        callBridge("openUrl", "https://example.org/news");
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/news"), view.getData());
    }
}
