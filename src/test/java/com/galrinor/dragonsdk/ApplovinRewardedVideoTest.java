/*
 * Checks that launching the game preloads an AppLovin rewarded video, that a show reports begin,
 * finished and end to the game, that a show with no ad ready is ignored, and that another video is
 * ready afterwards.
 */
package com.galrinor.dragonsdk;

import static com.galrinor.GameTestSupport.callBridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrinor.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ApplovinRewardedVideoTest {

    @Test
    public void launchPreloadsTheVideoAndAShowReachesTheGame() throws Exception {
        GameTestSupport.launch();
        assertTrue((Boolean) callBridge("IsApplovinRewardedVideoReady"));

        // the second show finds no ad ready yet and does nothing
        callBridge("ShowApplovinRewardedVideo");
        callBridge("ShowApplovinRewardedVideo");
        // Only one run of the three callbacks is recorded for the two show calls.
        assertEquals(Arrays.asList("game: OnRewardedVideoBegin()", "game: OnRewardedVideoFinished()", "game: OnRewardedVideoEnd()"),
                GameTestSupport.gameCalls("OnRewardedVideo"));
        // the next video was preloaded when this one closed
        assertTrue((Boolean) callBridge("IsApplovinRewardedVideoReady"));
    }
}
