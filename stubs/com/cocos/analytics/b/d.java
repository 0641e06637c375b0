// Stand-in for the Cocos Analytics SDK's upload task (obfuscated name kept): hands the waiting records to the analytics server and removes them from the store.
package com.cocos.analytics.b;

import android.content.ContentValues;

import java.nio.charset.StandardCharsets;
import java.util.List;

final class d implements Runnable {

    // The upload reads only the record store, so the manager that starts it is not kept.
    d(AnalyticsDataManager manager) {
    }

    @Override
    public void run() {
        try {
            List<ContentValues> records = f.d();
            if (records.isEmpty()) {
                return;
            }
            long lastId = 0;
            for (ContentValues record : records) {
                byte[] data = record.getAsByteArray("data");
                // Stand-in for the analytics server: each record it receives is logged.
                com.cocos.analytics.c.b.c("upload " + record.getAsString("name") + ": "
                        + (data == null ? "" : new String(data, StandardCharsets.UTF_8)));
                lastId = record.getAsLong("id");
            }
            f.a(lastId);
        } catch (Exception e) {
            com.cocos.analytics.c.b.a(e);
        }
    }
}
