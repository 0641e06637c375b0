/*
 * Launches AppActivity through GameTestSupport under Robolectric and checks its start-up and
 * lifecycle behaviour. This covers platform setup and dialogs, deep links at launch and on a later
 * intent, activity results forwarded to the game, the back press, and process end on destroy.
 * After each test, the deep-link URL and Robolectric's record of killed processes are reset, since
 * both outlive a single activity.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;

import com.galrinor.BaseMain;
import com.galrinor.GameTestSupport;
import com.galrinor.dragonsdk.DragonSDKJNIBridge;
import com.galrinor.platform.PlatformController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @After
    public void tearDown() {
        DragonSDKJNIBridge.SetDeepLinkURL("");
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void launchInitialisesTheSdkForGooglePlay() throws Exception {
        GameTestSupport.resetAdManager();
        AppActivity activity = GameTestSupport.launch();

        assertSame(activity, BaseMain.getInstance());
        assertEquals(PlatformController.PLATFORM_GOOGLE, PlatformController.getCurrentPlatform());
        // The store link must end with the package name, as in "...id=" followed by
        // getPackageName().
        assertTrue(PlatformController.getAppHttplink().endsWith("id=" + activity.getPackageName()));
        // GameEnvironment=production and a release build: neither the sandbox nor the debug dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // the manifest's AppLovin SDK key starts the AppLovin SDK
        assertTrue(ShadowLog.getLogsForTag("DragonAdManager").stream()
                .anyMatch(item -> item.msg.equals("the AppLovin SDK is initialized.")));
    }

    @Test
    public void sandboxAndDebugBuildsShowTheirDialogs() throws Exception {
        // Reinstalls the package with GameEnvironment=sandbox in its meta-data. This has to happen
        // before launch(), so the activity reads the new value when it starts.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_META_DATA);
        info.applicationInfo.metaData.putString("GameEnvironment", "sandbox");
        shadowOf(pm).installPackage(info);
        // Marks the application debuggable, the condition for the second dialog.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;

        GameTestSupport.launch();

        List<String> messages = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
        }
        // Exactly two dialogs are expected, one for the sandbox and one for the debug flag. Each
        // must be an AlertDialog, or the cast in the loop throws.
        assertEquals(2, messages.size());
        assertTrue(messages.contains("Adjust is in SandBox"));
        assertTrue(messages.contains("Deubg Flag is true"));
    }

    @Test
    public void deepLinkQueryReachesTheGame() {
        // The query rk=gift&src=mail reaches the game twice: rk as the reward key, and all
        // parameters as a JSON object. The stored URL drops the scheme and the query, leaving
        // example.org/open.
        ActivityController<AppActivity> controller = GameTestSupport.launch(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/open?rk=gift&src=mail")));
        // a later resume does not deliver it again
        controller.pause().resume();

        assertEquals(1, GameTestSupport.gameCalls("openAppByRewardKey(gift)").size());
        assertEquals(1, GameTestSupport.gameCalls("setUrlParameters({\"rk\":\"gift\",\"src\":\"mail\"})").size());
        assertEquals("example.org/open", DragonSDKJNIBridge.GetDeepLinkURL());
    }

    @Test
    public void deepLinkToTheRunningGameReachesItOnResume() {
        // A plain MAIN intent carries no link, so nothing is delivered at start.
        ActivityController<AppActivity> controller = GameTestSupport.launch(new Intent(Intent.ACTION_MAIN));
        controller.pause();
        // Cleared after launch, so only what the new intent causes is counted.
        GameTestSupport.clearGameCalls();
        // The new intent arrives while the activity is paused, and the assertions show it is
        // handled by the resume that follows.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wordcross://daily/bonus")));
        controller.resume();

        // No "rk": no reward key, but the (empty) parameters still go to the game.
        assertTrue(GameTestSupport.gameCalls("openAppByRewardKey").isEmpty());
        assertEquals(1, GameTestSupport.gameCalls("setUrlParameters({})").size());
        assertEquals("daily/bonus", DragonSDKJNIBridge.GetDeepLinkURL());
    }

    @Test
    public void activityResultReachesTheGameAndTheSdk() {
        AppActivity activity = GameTestSupport.launch();
        GameTestSupport.clearGameCalls();

        // The account picker's answer, carrying a VIEW deep link as well.
        Intent data = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/r?rk=mail"))
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.org");
        // One result carries both a VIEW link and an account name, and both reach the game from
        // this single call.
        shadowOf(activity).callOnActivityResult(23410002, Activity.RESULT_OK, data);

        assertEquals(1, GameTestSupport.gameCalls("openAppByRewardKey(mail)").size());
        // The game receives the raw result code, and Activity.RESULT_OK is -1.
        assertEquals(1, GameTestSupport.gameCalls("OnAccountPickerResult(-1, player@example.org)").size());
    }

    @Test
    public void backPressIsLeftToTheSdkAndDestroyEndsTheProcess() {
        ActivityController<AppActivity> controller = GameTestSupport.launch(new Intent(Intent.ACTION_MAIN));

        // The default Activity.onBackPressed would finish the activity, so false here shows that
        // this activity does not pass the press on to it.
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());

        controller.pause().stop().destroy();
        // ShadowProcess records the kill of this pid instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
