/*
 * Exercises the native-ad screens and the loading-ad dialog the way the game reaches them, through
 * DragonSDKJNIBridge and the bridge helper in GameTestSupport. Each test sets up a channel, calls
 * LoadAD, opens the ad activity that the game activity starts, clicks its views and closes it. The
 * test then checks the calls reported back to the game. Those reports are counted by prefix and
 * add up over a whole test, so later assertions expect running totals.
 */
package com.galrinor.ad;

import static com.galrinor.GameTestSupport.callBridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrinor.GameTestSupport;
import com.galrinor.dragonsdk.DragonSDKJNIBridge;
import com.galrinor.thirdparty.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The native-ad channels and the loading ad, started from the bridge as the game does. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdViewsTest {
    /**
     * The launched game activity. shown() reads the ad activity's intent from the activities it
     * has started.
     */
    private AppActivity m_game;

    @Before
    public void launch() throws Exception {
        // channels other tests registered stay out of LoadAD
        GameTestSupport.resetAdManager();
        m_game = GameTestSupport.launch();
    }

    /**
     * Counts the recorded game calls that start with prefix. Nothing here clears them, so the
     * count includes every matching call made earlier in the same test.
     */
    private static int count(String prefix) {
        return GameTestSupport.gameCalls(prefix).size();
    }

    /**
     * Collects TextView texts depth-first: the view itself, then each child in order. Empty texts
     * are kept so positions stay fixed. A Facebook list row gives ["fn-a", "", "Learn More"], and
     * the middle entry is an empty TextView.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Shows the ad for channel with flag, then checks that the game activity started an activity
     * of the given class. It builds that activity from the same intent and runs it through setup.
     * The flag comes back as the second argument of nativeShowAdSucceeded.
     */
    private <T extends Activity> ActivityController<T> shown(Class<T> type, String channel, int flag) {
        DragonSDKJNIBridge.ShowAdByChannel(channel, flag);
        GameTestSupport.gameCalls();
        Intent intent = shadowOf(m_game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> view = Robolectric.buildActivity(type, intent).setup();
        // Runs work posted during setup, so the ad's views are filled in before the test reads or
        // clicks them.
        ShadowLooper.idleMainLooper();
        return view;
    }

    /**
     * Closes the ad with its close button, asserts the activity is finishing, then drives it
     * through pause, stop and destroy as the system would.
     */
    private static void close(ActivityController<?> view, int closeButton) {
        view.get().findViewById(closeButton).performClick();
        assertTrue(view.get().isFinishing());
        view.pause().stop().destroy();
    }

    @Test
    public void oneFacebookNativeAdShowsItsAdAndReportsClickAndClose() throws Exception {
        callBridge("initOneFacebookNativeAd", "one-fb", 50);
        DragonSDKJNIBridge.LoadAD();
        // The prefix ends in ", ", so it matches the report whatever its trailing arguments are.
        assertEquals(1, count("nativeLoadAdSucceeded(OneFacebookNativeAd, one-fb, "));

        ActivityController<OneFacebookNativeAdView> view = shown(OneFacebookNativeAdView.class, "OneFacebookNativeAd", 7);
        assertTrue(texts(view.get().findViewById(R.id.native_ad_container)).containsAll(Arrays.asList("one-fb", "Learn More")));
        view.get().findViewById(R.id.native_ad_cta_button).performClick();
        assertEquals(1, count("nativeClickAd(OneFacebookNativeAd, one-fb)"));

        close(view, R.id.native_ad_close_button);
        assertEquals(1, count("nativeShowAdSucceeded(OneFacebookNativeAd, 7, one-fb, null)"));
        // the shown ad is replaced at once
        assertEquals(2, count("nativeLoadAdSucceeded(OneFacebookNativeAd, one-fb, "));
    }

    @Test
    public void facebookNativeAdShowsEveryLoadedAdAndRetriesAFailedOne() throws Exception {
        callBridge("initFacebookNativeAd", new String[] {"fn-b", "", "fn-a"}, 1, 2, 50);
        DragonSDKJNIBridge.LoadAD();
        // The empty unit id fails to load; the two named units are not counted by this prefix.
        assertEquals(1, count("nativeLoadAdFailed(FacebookNativeAd, , "));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // two tries in all, one second apart
        assertEquals(2, count("nativeLoadAdFailed(FacebookNativeAd, , "));

        ActivityController<FacebookNativeAdView> view = shown(FacebookNativeAdView.class, "FacebookNativeAd", 4);
        ViewGroup list = (ViewGroup) view.get().findViewById(R.id.native_ad_list);
        // Rows list fn-a before fn-b, and the failed empty unit gets no row.
        assertEquals(Arrays.asList("fn-a", "", "Learn More"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("fn-b", "", "Learn More"), texts(list.getChildAt(1)));
        // without the small clickable area the whole item and all in it take clicks
        list.getChildAt(1).performClick();
        list.getChildAt(1).findViewById(R.id.native_ad_cta_button).performClick();
        // Both clicks count: one on the row and one on its call-to-action button, giving 2.
        assertEquals(2, count("nativeClickAd(FacebookNativeAd, fn-b)"));

        close(view, R.id.native_ad_close_button);
        assertEquals(1, count("nativeShowAdSucceeded(FacebookNativeAd, 4, fn-a, null)"));
        assertEquals(1, count("nativeShowAdSucceeded(FacebookNativeAd, 4, fn-b, null)"));

        // with it, only the call to action does
        callBridge("setSmallClickableAreaForFacebookNativeAd", true);
        // A new ad activity is shown with flag 5, and its list is read again.
        list = (ViewGroup) shown(FacebookNativeAdView.class, "FacebookNativeAd", 5).get().findViewById(R.id.native_ad_list);
        list.getChildAt(1).performClick();
        list.getChildAt(1).findViewById(R.id.native_ad_cta_button).performClick();
        // Of these two clicks only the call-to-action counts, so the running total goes from 2 to
        // 3.
        assertEquals(3, count("nativeClickAd(FacebookNativeAd, fn-b)"));
    }

    @Test
    public void admobNativeAdShowsItsAdAndReportsClickAndClose() throws Exception {
        callBridge("initAdmobNativeAd", new String[] {"an-unit"}, 4, "[]", "", "", "{}", 50);
        DragonSDKJNIBridge.LoadAD();
        assertEquals(1, count("nativeLoadAdSucceeded(AdmobNative, an-unit, "));

        ActivityController<AdmobNativeAdView> view = shown(AdmobNativeAdView.class, "AdmobNative", 8);
        // The whole window's decor view is searched, so matching texts are found wherever the
        // layout puts them.
        assertTrue(texts(view.get().getWindow().getDecorView()).containsAll(Arrays.asList("an-unit", "Install")));
        view.get().findViewById(R.id.admob_native_ad_call_to_action).performClick();
        assertEquals(1, count("nativeClickAd(AdmobNative, an-unit)"));

        close(view, R.id.admob_native_ad_close_button);
        assertEquals(1, count("nativeShowAdSucceeded(AdmobNative, 8, an-unit, [0])"));
    }

    @Test
    public void facebookNativeLoadingAdOpensAndClosesWhenLoadingIsDoneOrTimesOut() throws Exception {
        // The game asks to show the loading ad with a five-second value and false as the last
        // argument.
        callBridge("tryShowFbNativeLoadingAd", "loading-fb", "Skip", 5, false);
        GameTestSupport.gameCalls();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("loading-fb", "Learn More", "Skip"), texts(dialog.getWindow().getDecorView()));
        // Ten seconds pass, twice the five given, and with false the dialog stays open until the
        // game reports that loading is done.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());
        callBridge("informFbNativeLoadingAdLoadingDone");
        GameTestSupport.gameCalls();
        assertFalse(dialog.isShowing());

        // With true as the last argument, the same five seconds closes the dialog by itself
        // without the done call.
        callBridge("tryShowFbNativeLoadingAd", "loading-fb", "Skip", 5, true);
        GameTestSupport.gameCalls();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
    }
}
