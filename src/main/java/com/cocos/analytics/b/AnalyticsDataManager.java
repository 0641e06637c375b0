/*
 * Buffers analytics events in memory and writes them out in batches on background threads.
 * addEvent appends event.b() to a JSONArray under a static lock and queues a task on a
 * single-thread scheduler. The constructor also schedules two recurring tasks on that scheduler,
 * at 30 and 60 seconds. flushPendingEvents writes each buffered entry as a "userEvent" record of
 * UTF-8 bytes, then swaps in an empty array. checkAndUploadLog flushes first and then submits at
 * most one task at a time to a separate upload executor. The heartbeat flag gates sendHeartbeat,
 * which queues its event through addEvent like any other event.
 */
package com.cocos.analytics.b;

import android.content.Context;

import com.cocos.analytics.CAAgent;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public final class AnalyticsDataManager {

    /**
     * Static, so every instance shares it; it covers both appends in addEvent and the
     * flush-and-swap in flushPendingEvents.
     */
    private static final Object LOCK = new Object();

    /**
     * The periodic tasks and the per-event tasks queued by addEvent all run here one at a time, in
     * submission order.
     */
    private ScheduledExecutorService scheduler = null;

    ExecutorService uploadExecutor = null;

    /**
     * Keeps the last submitted upload so a new one starts only after the previous one has
     * finished.
     */
    Future uploadFuture = null;

    private JSONArray pendingEvents = new JSONArray();

    /**
     * Starts false, so sendHeartbeat queues nothing until enableHeartbeat is called.
     */
    boolean heartbeatEnabled = false;

    public AnalyticsDataManager() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Fixed delay: the first run comes after 30 seconds, and each later run starts 30 seconds
        // after the previous one ends.
        scheduler.scheduleWithFixedDelay(new b(this),30,30, TimeUnit.SECONDS);
        scheduler.scheduleWithFixedDelay(new c(this),60,60, TimeUnit.SECONDS);
        // Uploads run on their own thread so a long upload does not hold up the scheduler's
        // periodic and per-event tasks.
        uploadExecutor = Executors.newSingleThreadExecutor();
    }

    // Flushes pending events to the database and starts an upload if records are waiting
    static void checkAndUploadLog(AnalyticsDataManager manager) {
        com.cocos.analytics.c.b.c("checkAndUploadLog");
        if (CAAgent.isInited()) {
            // f.a() is tried once when f.b() is false; if f.b() is still false afterwards, the
            // method only logs.
            if (!f.b()) {
                f.a();
            }
            if (!f.b()) {
                com.cocos.analytics.c.b.b("checkAndUploadLog, database is not open!");
            } else {
                // Flushing before checking f.c() means events still buffered in memory are counted
                // and can go out in this upload.
                manager.flushPendingEvents();
                // No upload when f.c() is 0, or while the earlier future is still running; isDone
                // is also true for cancelled or failed futures.
                if (f.c() != 0 && (manager.uploadFuture == null || manager.uploadFuture.isDone())) {
                    manager.uploadFuture = manager.uploadExecutor.submit(new d(manager));
                }
            }
        }
    }

    /**
     * Locks on this instance, not LOCK; flushPendingEvents calls it while already holding LOCK.
     */
    private synchronized void addRecordToDatabase(String name, String value) {
        if (f.b()) {
            // A null value reaches f.a as a null byte array, because toUtf8Bytes returns null for
            // null input.
            f.a(name, toUtf8Bytes(value));
        } else {
            com.cocos.analytics.c.b.b("addRecordToDataBase, database init failed!");
        }
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the empty catch leaves the result
     * null only for null input.
     */
    private static byte[] toUtf8Bytes(String data) {
        byte[] bytes = null;
        if (data != null) {
            try {
                bytes = data.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {

            }
        }
        return bytes;
    }

    // Queues a heartbeat event while the heartbeat is enabled
    static void sendHeartbeat(AnalyticsDataManager manager) {
        if (manager.heartbeatEnabled) {
            com.cocos.analytics.c.b.c("send heartbeat event");
            Context context = CAAgent.sharedInstance().getContext();
            if (context != null) {
                // Goes through addEvent, so the heartbeat is buffered and flushed like any other
                // event.
                manager.addEvent(new com.cocos.analytics.a.e(context));
            }
        }
    }

    final void flushPendingEvents() {
        if (pendingEvents == null) {
            return;
        }

        synchronized (LOCK) {
            // A JSONException on one entry is logged, and the loop moves on to the next entry.
            for (int i = 0; i < pendingEvents.length(); i++) {
                try {
                    addRecordToDatabase("userEvent", pendingEvents.get(i).toString());
                } catch (org.json.JSONException e) {
                    com.cocos.analytics.c.b.a(e);
                }
            }
            // The whole array is replaced, so entries that failed above are dropped along with the
            // written ones.
            pendingEvents = new JSONArray();
        }
    }

    public final void destroy() {
        com.cocos.analytics.c.b.c("destroy...");
        // Only writes the buffered events out; neither executor is touched here.
        flushPendingEvents();
    }

    public final void addEvent(com.cocos.analytics.a.c event) {
        if (pendingEvents != null) {
            synchronized (LOCK) {
                // Appended under LOCK so it cannot land in an array that a concurrent flush is
                // about to replace.
                pendingEvents.put(event.b());
                // Every added event queues one e task on the scheduler thread.
                scheduler.execute(new e(this));
            }
        }
    }

    public final void disableHeartbeat() {
        heartbeatEnabled = false;
    }

    public final void enableHeartbeat() {
        heartbeatEnabled = true;
    }
}
