/*
 * Calls the JNI bridge's tracking entry points after a game launch and checks what reaches the
 * Adjust stub's in-memory event queue. Login and purchase events arrive under the configured token
 * with their callback parameters, and level and generic events add nothing. A user property shows
 * up as an Adjust session parameter in the log.
 */
package com.galrinor.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.galrinor.GameTestSupport;
import com.galrinor.dragonsdk.DragonSDK;
import com.galrinor.dragonsdk.DragonSDKJNIBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdjustTrackingTest {
    /**
     * This is the stub's static queue itself, which keeps events from earlier tests, so each check
     * looks only at what was added after a recorded start index.
     */
    private final List<AdjustEvent> queue = Adjust.getQueuedEvents();

    private List<AdjustEvent> queuedSince(int start) {
        // The tail is copied because subList is a view, and later events would otherwise change
        // it.
        return new ArrayList<AdjustEvent>(queue.subList(start, queue.size()));
    }

    @Test
    public void bridgeEventsReachAdjustUnderTheirTokens() throws Exception {
        GameTestSupport.launch();
        int start = queue.size();
        DragonSDKJNIBridge.TrackEventLogin("fb-7");
        // One event per registered provider (each launch in this sandbox registers one).
        List<AdjustEvent> logins = queuedSince(start);
        assertFalse(logins.isEmpty());
        for (AdjustEvent event : logins) {
            assertEquals("ADJUST_EVENT_TOKEN", event.getEventToken());
            assertEquals("fb-7", event.getCallbackParameters().get("social_user_id"));
            assertEquals(DragonSDK.getAndroidId(), event.getCallbackParameters().get("android_id"));
        }

        start = queue.size();
        DragonSDKJNIBridge.TrackEventPurchase("fb-7", "coins_100", "GPA.12", 0.99f, "EUR");
        List<AdjustEvent> purchases = queuedSince(start);
        // A purchase yields as many events as a login did, one per registered provider.
        assertEquals(logins.size(), purchases.size());
        for (AdjustEvent event : purchases) {
            assertEquals("ADJUST_EVENT_TOKEN", event.getEventToken());
            // The comparison is exact (delta 0), so the stored Double must equal the double 0.99.
            // The float 0.99f widened to double differs from it in its low digits and would fail.
            assertEquals(0.99, event.getRevenue(), 0);
            assertEquals("EUR", event.getCurrency());
            assertEquals("GPA.12", event.getOrderId());
            assertEquals("coins_100", event.getCallbackParameters().get("product_id"));
        }

        // Config has no tokens for level or common events: they are not tracked.
        start = queue.size();
        DragonSDKJNIBridge.TrackEventLevel("fb-7", "12");
        DragonSDKJNIBridge.TrackEvent("tutorial", new HashMap<String, String>());
        assertTrue(queuedSince(start).isEmpty());

        // The log line checked below is the one that Adjust.addSessionCallbackParameter writes.
        GameTestSupport.callBridge("setUserProperty", "vip_level", "gold");
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream()
                .anyMatch(item -> item.msg.equals("Session callback parameter vip_level=gold")));
    }
}
