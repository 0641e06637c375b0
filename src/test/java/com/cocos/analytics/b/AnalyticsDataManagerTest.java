/*
 * Checks that an AnalyticsDataManager turns events and heartbeats into uploads, which are read
 * back as the "upload " lines logged under the CocosAnalytics tag. The test adds a user event and
 * waits for its upload. It then enables the heartbeat and waits for a heartbeat upload that
 * carries the app's package name. The finally block disables the heartbeat and destroys the
 * manager even when an assertion fails.
 */
package com.cocos.analytics.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.a.c;
import com.galrinor.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsDataManagerTest {
    private static List<String> uploads() {
        List<String> uploads = new ArrayList<String>();
        // ShadowLog holds the messages Robolectric captured for this tag, so the list has every
        // upload logged so far.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CocosAnalytics")) {
            if (item.msg.startsWith("upload ")) {
                uploads.add(item.msg);
            }
        }
        return uploads;
    }

    /**
     * Polls every 20 ms for up to 10 seconds until at least count uploads are logged and the
     * manager's upload future exists and is done. It then asserts exactly count uploads and that
     * f.c() returns 0, so one surplus upload also fails.
     */
    private static void waitForUpload(AnalyticsDataManager manager, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while ((uploads().size() < count || manager.uploadFuture == null || !manager.uploadFuture.isDone())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(count, uploads().size());
        assertEquals(0, f.c());
    }

    @Test
    public void eventsAndHeartbeatsGoThroughTheStoreToTheUpload() throws Exception {
        Activity activity = GameTestSupport.launch();
        CAAgent.init(activity);
        AnalyticsDataManager manager = new AnalyticsDataManager();
        try {
            // The heartbeat task adds nothing until the heartbeat is enabled.
            AnalyticsDataManager.sendHeartbeat(manager);
            manager.addEvent(new c("level_up"));
            waitForUpload(manager, 1);
            assertTrue(uploads().get(0).startsWith("upload userEvent: {\"event\":\"level_up\""));

            manager.enableHeartbeat();
            AnalyticsDataManager.sendHeartbeat(manager);
            waitForUpload(manager, 2);
            assertTrue(uploads().get(1).startsWith("upload userEvent: {\"event\":\"heartbeat\""));
            assertTrue(uploads().get(1).contains(activity.getPackageName()));
        } finally {
            manager.disableHeartbeat();
            manager.destroy();
        }
    }
}
