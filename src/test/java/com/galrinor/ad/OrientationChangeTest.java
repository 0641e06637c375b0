/*
 * Checks that a banner requested for landscape only is held back while the activity is in
 * portrait. The banner must then be reported to the game once the activity receives a landscape
 * configuration change.
 */
package com.galrinor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;

import com.galrinor.GameTestSupport;
import com.galrinor.dragonsdk.DragonSDK;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OrientationChangeTest {
    /**
     * DragonAdManager is a singleton, so the banner is hidden after the test and does not stay
     * visible into later tests.
     */
    @After
    public void tearDown() {
        DragonAdManager.getInstance().hideBanner();
    }

    @Test
    public void turningToLandscapeShowsTheLandscapeOnlyBanner() {
        ActivityController<AppActivity> controller = GameTestSupport.launch(new Intent(Intent.ACTION_MAIN));
        DragonSDK.initBanner("{\"admob\":{\"android\":[\"banner-unit\"]}}", new String[] {"banner-unit"});
        ShadowLooper.idleMainLooper();
        assertTrue(DragonAdManager.getInstance().isBannerReady());

        // The game wants a banner in landscape only; the phone is held upright.
        DragonAdManager.getInstance().showBanner(true, false);
        // No show is reported while the configuration is still portrait.
        assertTrue(GameTestSupport.gameCalls("nativeShowBannerAd").isEmpty());

        // Turned sideways: the activity handles the change itself (manifest configChanges).
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, controller.get().getResources().getConfiguration().orientation);

        // Exactly one show is reported once the orientation becomes landscape, naming the only
        // configured unit.
        assertEquals(1, GameTestSupport.gameCalls("nativeShowBannerAd(admob, banner-unit, [banner-unit], [])").size());
    }
}
