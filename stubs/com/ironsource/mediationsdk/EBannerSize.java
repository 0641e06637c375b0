// Stand-in for the ironSource SDK's EBannerSize: the banner size the code asks for.
package com.ironsource.mediationsdk;

public class EBannerSize {

    public static final EBannerSize SMART = new EBannerSize();

    private EBannerSize() {
    }
}
