// Stand-in for the ironSource SDK's IronSourceBannerLayout: the banner view, holding the listener its loads report to.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {

    private BannerListener m_bannerListener = null;

    IronSourceBannerLayout(Activity activity, EBannerSize size) {
        super(activity);
    }

    public void setBannerListener(BannerListener listener) {
        m_bannerListener = listener;
    }

    BannerListener getBannerListener() {
        return m_bannerListener;
    }
}
