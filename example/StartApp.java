import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program: Robolectric stands in for the Android host and launches AppActivity
 * (create, start, resume), with a VIEW intent when -Dstart.url is given. The game's native
 * library stand-in prints what reaches the game.
 */
public class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            String url = System.getProperty("start.url", "");
            if (!url.isEmpty()) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            Robolectric.buildActivity(AppActivity.class, intent).create().start().resume().visible();
            ShadowLooper.idleMainLooper();
        }
    }
}
