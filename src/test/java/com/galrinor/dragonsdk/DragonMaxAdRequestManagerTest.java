/*
 * Checks per-run caps on ad requests, which a static map in DragonMaxAdRequestManager counts.
 * Rewarded-video loads of one channel stop after 50, and interstitial custom-event requests are
 * counted by placement against a cap of 100. The map is static and outlives a single test in the
 * same sandbox, so it is cleared by reflection both before the test and after it.
 */
package com.galrinor.dragonsdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dalbenix.ad.FacebookNativeAdmobCustomEventInterstitial;
import com.galrinor.GameTestSupport;
import com.galrinor.rewardedvideo.v2.DragonRewardedVideoChannelFacebookImplAndroid;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DragonMaxAdRequestManagerTest {
    // loaded and failed custom-event requests
    private final int[] received = {0, 0};

    @After
    public void resetCounts() throws Exception {
        // The counts last for the run and the sandbox is shared: leave them at zero for others.
        Field counts = DragonMaxAdRequestManager.class.getDeclaredField("m_requestNums");
        counts.setAccessible(true);
        ((Map<?, ?>) counts.get(null)).clear();
    }

    @Test
    public void facebookRequestsStopAtTheMaximumPerAdType() throws Exception {
        // Also called at the start, so counts left by an earlier test cannot shift the limits
        // checked below.
        resetCounts();
        Activity activity = GameTestSupport.launch();
        // The constructor and load are not public, so they are reached by reflection with
        // setAccessible.
        Constructor<DragonRewardedVideoChannelFacebookImplAndroid> constructor =
                DragonRewardedVideoChannelFacebookImplAndroid.class.getDeclaredConstructor(String.class, String.class);
        constructor.setAccessible(true);
        DragonRewardedVideoChannelFacebookImplAndroid channel = constructor.newInstance("facebook", "fb_rv");
        Method load = DragonRewardedVideoChannelFacebookImplAndroid.class.getDeclaredMethod("load");
        load.setAccessible(true);
        // 52 loads against a cap of 50: the first 50 are reported received and the last 2 failed.
        for (int i = 0; i < 52; i++) {
            load.invoke(channel);
        }
        assertEquals(50, GameTestSupport.gameCalls("onDidReceive(facebook, fb_rv)").size());
        assertEquals(2, GameTestSupport.gameCalls("onFailedToLoad(facebook, fb_rv)").size());

        // Interstitials are counted apart (100 a run), one request per placement of a custom event.
        requestInterstitial(activity, "n1:n2");
        assertEquals(1, received[0]);
        String placements = String.join(":", Collections.nCopies(99, "p"));
        // 99 more would make 101, over the cap, so this request is refused as a whole.
        requestInterstitial(activity, placements);
        assertEquals(1, received[0]);
        // a refused request is reported failed, so mediation moves on
        assertEquals(1, received[1]);
        // Dropping the leading "p:" leaves 98 placements, and 2 + 98 = 100 fits. This shows the
        // refused 99 were not counted.
        requestInterstitial(activity, placements.substring(2));
        assertEquals(2, received[0]);
    }

    /**
     * The server parameter is empty and the placements are colon-separated. Idling the main looper
     * runs anything the request posted there before the caller reads the counts.
     */
    private void requestInterstitial(Activity activity, String placements) {
        new FacebookNativeAdmobCustomEventInterstitial().requestInterstitialAd(new CustomEventInterstitialListener() {
            public void onReceivedAd() {
                received[0]++;
            }
            public void onFailedToReceiveAd() {
                received[1]++;
            }
            public void onPresentScreen() {
            }
            public void onDismissScreen() {
            }
            public void onLeaveApplication() {
            }
        }, activity, "", placements, null, null);
        ShadowLooper.idleMainLooper();
    }
}
