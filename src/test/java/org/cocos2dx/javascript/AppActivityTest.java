package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.galrinor.BaseMain;
import com.galrinor.GameTestSupport;
import com.galrinor.platform.PlatformController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void launchInitialisesTheSdkForGooglePlay() {
        AppActivity activity = GameTestSupport.launch();

        assertSame(activity, BaseMain.getInstance());
        assertEquals(PlatformController.PLATFORM_GOOGLE, PlatformController.getCurrentPlatform());
        assertTrue(PlatformController.getAppHttplink().endsWith("id=" + activity.getPackageName()));
    }

    @Test
    public void deepLinkQueryReachesTheGame() {
        GameTestSupport.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/open?rk=gift&src=mail")));

        assertEquals(1, GameTestSupport.gameCalls("openAppByRewardKey(gift)").size());
        assertEquals(1, GameTestSupport.gameCalls("setUrlParameters({\"rk\":\"gift\",\"src\":\"mail\"})").size());
    }
}
