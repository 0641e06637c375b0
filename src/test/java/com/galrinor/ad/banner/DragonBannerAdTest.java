/*
 * Drives banners only through DragonSDKJNIBridge's banner methods and checks four things: the
 * shows reported to the game, the banner view that sits in the activity's content frame, its
 * gravity and visibility, and the timed refresh and animation. Timing is checked by idling the
 * main looper for a little longer than each configured interval. The ad manager is reset before
 * and after each test, so no banner or disable flag carries over.
 */
package com.galrinor.ad.banner;

import static com.galrinor.GameTestSupport.callBridge;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.galrinor.GameTestSupport;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Banners as the game drives them: through the private static banner methods of
 * DragonSDKJNIBridge (the game calls them over JNI).
 */
@RunWith(RobolectricTestRunner.class)
public class DragonBannerAdTest {

    /**
     * Two AdMob units and one AppLovin unit, ordered by priority with AppLovin first, refreshed
     * every 20 seconds. The later 21-second idles cover one refresh.
     */
    private static final String CONFIG = "{\"admob\": {\"android\": [\"ban-a1\", \"ban-a2\"]},"
            + " \"applovin\": {\"android\": [\"ban-al\"]}, \"strategy\": \"priority\","
            + " \"priority\": [\"applovin\", \"admob\"], \"refreshInterval\": 20}";

    /**
     * Recorded banner-show calls to the game; they add up until clearGameCalls is called.
     */
    private static List<String> shown() {
        return GameTestSupport.gameCalls("nativeShowBannerAd(");
    }

    /**
     * Returns the first direct child of the content frame that is an instance of type, or null if
     * there is none.
     */
    private static View bannerView(AppActivity activity, Class<?> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); ++i) {
            if (type.isInstance(content.getChildAt(i))) return content.getChildAt(i);
        }
        return null;
    }

    /** The ad manager is a singleton: start and leave with no banners and banners enabled. */
    @Before
    @After
    public void freshAdManager() throws Exception {
        GameTestSupport.resetAdManager();
    }

    @Test
    public void bannerIsShownPlacedAnimatedHiddenAndDisabled() throws Exception {
        AppActivity activity = GameTestSupport.launch();
        callBridge("initBanner", CONFIG, new String[0]);
        callBridge("setBannerAnimationInterval", 5);
        GameTestSupport.gameCalls();
        assertTrue((Boolean) callBridge("isBannerReady"));
        assertArrayEquals(new int[] {1, 1}, (int[]) callBridge("queryBannerAdStateByChannel", "admob"));
        assertNull(callBridge("queryBannerAdStateByChannel", "applovin"));
        // The expected height is 50 dp in pixels; at a density of 1.5 that is (int) 75.0 = 75.
        assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density),
                callBridge("getBannerAdHeightInPixels"));

        // portrait only; applovin comes first by priority
        callBridge("showBanner", false, true);
        List<String> calls = shown();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("game: nativeShowBannerAd(applovin, ban-al, ["));
        assertTrue(calls.get(0), calls.get(0).endsWith(", [])"));
        View view = bannerView(activity, AppLovinAdView.class);
        assertEquals(View.VISIBLE, view.getVisibility());
        // A newly shown banner sits at the bottom centre.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);

        callBridge("setBannerPosition", 0);
        GameTestSupport.gameCalls();
        // Position 0 moves the same view to the top centre.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);

        // the banner bounces in again (ending at full opacity) after the interval the game set
        // (default 30 s)
        view.setAlpha(0.5f);
        // Six seconds is past the five-second interval set above, so one animation has run and
        // restored full opacity.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(1f, view.getAlpha(), 0f);

        callBridge("hideBanner");
        GameTestSupport.gameCalls();
        assertEquals(View.INVISIBLE, view.getVisibility());
        // the refresh does not bring a hidden banner back
        GameTestSupport.clearGameCalls();
        // Twenty-one seconds covers one 20-second refresh; a hidden banner must not produce a
        // show.
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertEquals(0, shown().size());

        callBridge("showBanner", false, true);
        assertEquals(1, shown().size());
        callBridge("setShouldDisableBanner");
        GameTestSupport.gameCalls();
        // Disabling hides the banner that is already showing.
        assertEquals(View.INVISIBLE, view.getVisibility());
        callBridge("showBanner", false, true);
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        // The count stays at the 1 from before disabling: neither the show call nor a refresh
        // reports a new banner.
        assertEquals(1, shown().size());
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void unitsNamedByTheGameComeFirstThenWeightsDecide() throws Exception {
        ActivityController<AppActivity> game = GameTestSupport.launch(new Intent(Intent.ACTION_MAIN));
        // The game names ban-a2, and that AdMob unit is shown ahead of AppLovin even though
        // AppLovin has the higher priority.
        callBridge("initBanner", CONFIG, new String[] {"ban-a2"});
        GameTestSupport.gameCalls();
        callBridge("showBanner", false, true);
        List<String> calls = shown();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("game: nativeShowBannerAd(admob, ban-a2, ["));
        callBridge("hideBanner");
        GameTestSupport.gameCalls();

        // a weighted channel wins over one of weight 0; the refresh shows the banner again
        GameTestSupport.clearGameCalls();
        // Weight 0 for AdMob against 4 for AppLovin, with a 25-second refresh, so every show here
        // must be AppLovin's w-al.
        callBridge("initBanner", "{\"admob\": {\"android\": [\"w-a\"]}, \"applovin\": {\"android\": [\"w-al\"]},"
                + " \"weight\": {\"admob\": 0, \"applovin\": 4}, \"refreshInterval\": 25}", new String[0]);
        callBridge("showBanner", false, true);
        int before = shown().size();
        ShadowLooper.idleMainLooper(26, TimeUnit.SECONDS);
        calls = shown();
        // Twenty-six seconds covers exactly one 25-second refresh, which adds one show.
        assertEquals(before + 1, calls.size());
        for (String call : calls) {
            assertTrue(call, call.startsWith("game: nativeShowBannerAd(applovin, w-al, ["));
        }

        // the refresh ends with the activity
        game.pause().stop().destroy();
        GameTestSupport.clearGameCalls();
        // After the activity is destroyed, the same 26 seconds brings no show.
        ShadowLooper.idleMainLooper(26, TimeUnit.SECONDS);
        assertEquals(0, shown().size());
    }
}
