// Stand-in for the Cocos Analytics SDK's event (obfuscated name kept): a named, timestamped event whose b() gives its JSON.
package com.cocos.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

public class c {
    private final String eventName;
    private final long timestamp;

    public c(String eventName) {
        this.eventName = eventName;
        this.timestamp = System.currentTimeMillis();
    }

    public JSONObject b() {
        JSONObject json = new JSONObject();
        try {
            json.put("event", eventName);
            json.put("ts", timestamp);
        } catch (JSONException e) {
            com.cocos.analytics.c.b.a(e);
        }
        return json;
    }
}
