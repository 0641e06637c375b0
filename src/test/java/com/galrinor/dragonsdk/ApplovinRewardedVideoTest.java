package com.galrinor.dragonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrinor.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ApplovinRewardedVideoTest {

    private static Object bridge(String name) throws Exception {
        Method method = DragonSDKJNIBridge.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(null);
    }

    @Test
    public void launchPreloadsTheVideoAndAShowReachesTheGame() throws Exception {
        GameTestSupport.launch();
        assertTrue((Boolean) bridge("IsApplovinRewardedVideoReady"));

        // the second show finds no ad ready yet and does nothing
        bridge("ShowApplovinRewardedVideo");
        bridge("ShowApplovinRewardedVideo");
        assertEquals(Arrays.asList("game: OnRewardedVideoBegin()", "game: OnRewardedVideoFinished()", "game: OnRewardedVideoEnd()"),
                GameTestSupport.gameCalls("OnRewardedVideo"));
        // the next video was preloaded when this one closed
        assertTrue((Boolean) bridge("IsApplovinRewardedVideoReady"));
    }
}
