/*
 * Requests the Facebook-native banner custom event as AdMob mediation would, with a proxy listener
 * that records every callback name and banner view. The test checks the loaded view's texts and
 * the callback order for a click followed by a return to the app. It also checks that a second
 * request produces a separate view.
 */
package com.galrinor.ad.banner.fbnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galrinor.GameTestSupport;
import com.galrinor.thirdparty.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The banner custom event requested as AdMob mediation does it. */
@RunWith(RobolectricTestRunner.class)
public class FbNativeAdmobCustomBannerTest {
    /**
     * Callback method names in the order they arrive.
     */
    private final List<String> m_events = new ArrayList<String>();
    /**
     * Banner views handed to the listener, one per successful load.
     */
    private final List<View> m_banners = new ArrayList<View>();

    // records the name of every callback AdMob would get, and the banner views
    private final CustomEventBannerListener m_listener = (CustomEventBannerListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {CustomEventBannerListener.class}, (proxy, method, args) -> {
                m_events.add(method.getName());
                // Callbacks without arguments pass null args. Only a callback whose first argument
                // is a View, here onAdLoaded's banner, adds to m_banners.
                if (args != null && args[0] instanceof View) {
                    m_banners.add((View) args[0]);
                }
                return null;
            });

    private static String text(View banner, int id) {
        return ((TextView) banner.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsABannerPerRequestAndReportsClickAndReturn() {
        Activity activity = GameTestSupport.launch();
        FbNativeAdmobCustomBanner customEvent = new FbNativeAdmobCustomBanner();
        customEvent.requestBannerAd(activity, m_listener, "banner-fb", new AdSize(320, 50), null, null);
        ShadowLooper.idleMainLooper();
        View banner = m_banners.get(0);
        assertEquals("banner-fb", text(banner, R.id.fbnative_banner_title_label));
        assertEquals("Learn More", text(banner, R.id.fbnative_banner_call_to_action_button_text));

        // a click leaves the app; coming back closes the ad once
        banner.performClick();
        customEvent.onResume();
        customEvent.onResume();
        // The second onResume adds nothing, so onAdClosed appears only once after the click.
        assertEquals(Arrays.asList("onAdLoaded", "onAdClicked", "onAdOpened", "onAdLeftApplication", "onAdClosed"), m_events);

        // every request loads a new banner
        customEvent.requestBannerAd(activity, m_listener, "banner-fb", new AdSize(320, 50), null, null);
        ShadowLooper.idleMainLooper();
        assertEquals(2, m_banners.size());
        // The second request yields a different view object, not the first banner again.
        assertNotSame(m_banners.get(0), m_banners.get(1));
    }
}
