// Stand-in for the InMobi SDK's InMobiSdk: init takes the account id (and consent) and has nothing to answer.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {

    public static void init(Context context, String accountId) {
    }

    public static void init(Context context, String accountId, JSONObject consentObject) {
    }
}
