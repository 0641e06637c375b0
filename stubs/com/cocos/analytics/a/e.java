// Stand-in for the Cocos Analytics SDK's heartbeat event (obfuscated name kept): an event for the app the Context belongs to.
package com.cocos.analytics.a;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class e extends c {
    private final String packageName;

    public e(Context context) {
        super("heartbeat");
        packageName = context.getPackageName();
    }

    @Override
    public JSONObject b() {
        JSONObject json = super.b();
        try {
            json.put("package", packageName);
        } catch (JSONException ex) {
            com.cocos.analytics.c.b.a(ex);
        }
        return json;
    }
}
