/*
 * Checks WTCJNIBridge's static getters and actions against the launched AppActivity. It covers app
 * identity, store links, installed-app lookups, screen density, total memory, device ids, account
 * listing under GET_ACCOUNTS, and the intents for URLs and the store page. The device-id test
 * moves READ_PHONE_STATE from not granted to refused to granted, in that order, and checks the
 * bridge's answer at each stage.
 */
package com.galrinor.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;

import com.galrinor.GameTestSupport;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class WTCJNIBridgeTest {
    /**
     * The package name the app under test runs as; the store links below are built from it.
     */
    private static final String PACKAGE = "com.flybirdgames.word.cross";

    @Test
    public void appAndDeviceInfoForTheGame() {
        AppActivity activity = GameTestSupport.launch();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3 GiB in bytes. getTotalMemory reports it as 3072, which is 3 × 1024 mebibytes.
        memory.totalMem = 3L * 1024 * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        assertEquals(PACKAGE, WTCJNIBridge.getPackageName());
        assertEquals("Word Cross", WTCJNIBridge.getAppDisplayName());
        assertEquals("1.0", WTCJNIBridge.getVersionName());
        assertEquals("1.0", WTCJNIBridge.getFullVersionName());
        assertEquals(1, WTCJNIBridge.getVersionCode());
        assertEquals("google", WTCJNIBridge.getPlatformName());
        assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE, WTCJNIBridge.getAppHttplink());
        // Installed checks return 1 or 0 as an int, not a boolean.
        assertEquals(1, WTCJNIBridge.isAppInstalled(PACKAGE));
        assertEquals(0, WTCJNIBridge.isAppInstalled("com.example.absent"));
        assertEquals(activity.getResources().getDisplayMetrics().densityDpi, WTCJNIBridge.getDPI());
        assertEquals(3072, WTCJNIBridge.getTotalMemory());
        // A short device id is "35" followed by 13 digits, 15 in all.
        assertTrue(WTCJNIBridge.getDevIDShort().matches("35[0-9]{13}"));
    }

    @Test
    public void deviceIdNeedsThePhoneStatePermission() throws Exception {
        AppActivity activity = GameTestSupport.launch();

        // Not granted yet: the permission is asked for and the id is empty for now.
        assertEquals("", WTCJNIBridge.getDeviceId());
        // Only the request code of the permission request is checked.
        assertEquals(1010, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Refused before: "DENIED".
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        assertEquals("DENIED", WTCJNIBridge.getIMEI());

        // Granted: MD5 of short id, Android id and MAC, as 32 upper-case hex digits (an Android id
        // is picked whose digest has a byte below 0x10, which needs a leading zero).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Each round sets a new Android id ("a0", "a1", ...) and recomputes the digest the bridge
        // should produce. Each of the 16 bytes has a 1 in 16 chance of being below 0x10, so a
        // digest has none with chance (15/16)^16, about 0.36. The loop therefore ends after a few
        // rounds.
        byte[] md5;
        int n = 0;
        do {
            Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a" + n++);
            md5 = md5(WTCJNIBridge.getDevIDShort() + WTCJNIBridge.getAndroidID() + WTCJNIBridge.getMacAddress());
        } while (!hasByteBelow16(md5));
        // BigInteger with signum 1 reads the digest as unsigned, and %032X pads a zero high byte
        // back to two digits at the front. Inner bytes keep their zeros because the number holds
        // them exactly.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), WTCJNIBridge.getDeviceId());
    }

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Tests the high four bits: (b & 0xF0) is zero only for values 0x00 to 0x0F. A negative byte
     * such as 0x9A gives 0x90, so it does not count.
     */
    private static boolean hasByteBelow16(byte[] bytes) {
        for (byte b : bytes) {
            if ((b & 0xF0) == 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void accountsOnlyWithPermission() {
        AppActivity activity = GameTestSupport.launch();
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.org", "com.google"));
        // Without the permission the result is an empty string even though an account exists.
        assertEquals("", WTCJNIBridge.getAccounts());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        byte[] decoded = Base64.decode(WTCJNIBridge.getAccounts(), Base64.DEFAULT);
        assertEquals("player@example.org/com.google;", new String(decoded, StandardCharsets.UTF_8));
    }

    @Test
    public void openUrlAndStorePageButNoRatingScreen() {
        AppActivity activity = GameTestSupport.launch();

        // The started intent is read right away, without idling the looper first.
        WTCJNIBridge.openURL("https://example.org/help");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://example.org/help"), web.getData());

        WTCJNIBridge.openAppLink();
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), shadowOf(activity).getNextStartedActivity().getData());

        // launchRate starts no activity, so nothing is pending after the idle.
        WTCJNIBridge.launchRate();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
