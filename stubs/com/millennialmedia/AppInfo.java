// Stand-in for the Millennial Media SDK's AppInfo: takes the app's site id in a chain (no network here, so it goes nowhere).
package com.millennialmedia;

public class AppInfo {

    public AppInfo setSiteId(String siteId) {
        return this;
    }
}
