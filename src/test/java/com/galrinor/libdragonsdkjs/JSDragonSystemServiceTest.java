/*
 * Checks JSDragonSystemService's static calls on the launched AppActivity. It covers mail, store
 * and URL intents, orientation read from the configuration and requested by code, and battery
 * level, uptime and country. Started intents are read through nextStarted, which first runs
 * pending main-looper tasks, and the default locale a test changes is restored after it.
 */
package com.galrinor.libdragonsdkjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.SystemClock;

import com.galrinor.GameTestSupport;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class JSDragonSystemServiceTest {
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    /**
     * Runs pending main-looper tasks first, so intents started from posted work are seen. Returns
     * null when nothing was started.
     */
    private static Intent nextStarted(AppActivity activity) {
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mailRateAndUrlOpenOtherApps() {
        AppActivity activity = GameTestSupport.launch();
        JSDragonSystemService.sendMail("{\"address\":\"help@example.org\",\"title\":\"Help\",\"body\":\"It broke\"}");
        Intent mail = nextStarted(activity);
        assertEquals(Uri.parse("mailto:help@example.org"), mail.getData());
        // The subject is the title with "(Android 1)" appended.
        assertEquals("Help(Android 1)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It broke", mail.getStringExtra(Intent.EXTRA_TEXT));
        // A missing key or bad JSON opens nothing.
        JSDragonSystemService.sendMail("{\"address\":\"help@example.org\",\"title\":\"Help\"}");
        JSDragonSystemService.sendMail("not json");
        // One null check covers both bad calls, since neither may start anything.
        assertNull(nextStarted(activity));

        JSDragonSystemService.rateApp();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), nextStarted(activity).getData());
        JSDragonSystemService.openUrl("https://example.org/help");
        assertEquals(Uri.parse("https://example.org/help"), nextStarted(activity).getData());
    }

    @Test
    public void orientationIsReadFromTheConfigurationAndSetByCode() {
        ActivityController<AppActivity> controller = GameTestSupport.launch(new Intent(Intent.ACTION_MAIN));
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        // Landscape reads as 1 and portrait as 0.
        assertEquals(1, JSDragonSystemService.getDeviceOrientation());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        assertEquals(0, JSDragonSystemService.getDeviceOrientation());

        // Codes 2 and 1 request landscape and portrait. Only the final request is checked: after 0
        // and then 3, it is full sensor.
        JSDragonSystemService.setDeviceOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
        JSDragonSystemService.setDeviceOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        JSDragonSystemService.setDeviceOrientation(0);
        JSDragonSystemService.setDeviceOrientation(3);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, controller.get().getRequestedOrientation());
    }

    @Test
    public void batteryUpTimeAndCountryDescribeTheDevice() {
        AppActivity activity = GameTestSupport.launch();
        // 50 before any battery broadcast has been sent.
        assertEquals(50, JSDragonSystemService.getBatteryLevel());
        // 45 of a 200 scale is 22.5 percent; the test expects 22, so the fraction is dropped.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 200));
        assertEquals(22, JSDragonSystemService.getBatteryLevel());

        // The value is SystemClock.elapsedRealtime() written as a decimal string.
        assertEquals(Long.toString(SystemClock.elapsedRealtime()), JSDragonSystemService.getSystemUpTime());
        Locale.setDefault(Locale.JAPAN);
        // The country comes from the default locale, here Japan.
        assertEquals("JP", JSDragonSystemService.getCountryCode());
    }
}
