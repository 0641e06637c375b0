// Stand-in for the Millennial Media SDK's MMSDK: initialize and app info are taken and need no answer.
package com.millennialmedia;

import android.app.Activity;

public class MMSDK {

    public static void initialize(Activity activity) throws MMException {
    }

    public static void setAppInfo(AppInfo appInfo) throws MMException {
    }
}
