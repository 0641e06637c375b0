// Stand-in for the Cocos Analytics SDK's CAAgent: the shared agent that holds the application context once init ran.
package com.cocos.analytics;

import android.content.Context;

public class CAAgent {
    private static final CAAgent sInstance = new CAAgent();

    private volatile Context mContext = null;

    private CAAgent() {
    }

    public static void init(Context context) {
        sInstance.mContext = context.getApplicationContext();
        com.cocos.analytics.c.b.c("init " + context.getPackageName());
    }

    public static boolean isInited() {
        return sInstance.mContext != null;
    }

    public static CAAgent sharedInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }
}
