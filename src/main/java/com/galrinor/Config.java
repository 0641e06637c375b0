package com.galrinor;

import java.util.HashMap;
import java.util.Map;

public class Config
{
    public static final String adjustAppToken = "ADJUST_APP_TOKEN";
    //Map of adjust event key to adjust event token, passed to the Adjust tracking provider.
    //Adjust event keys currently are: social_login and purchase
    public static final Map<String, String> adjustEventTokens = new HashMap<String, String>();

    static {
        // Both event keys map to the same token string here.
        adjustEventTokens.put("social_login","ADJUST_EVENT_TOKEN");
        adjustEventTokens.put("purchase","ADJUST_EVENT_TOKEN");
    }
}
