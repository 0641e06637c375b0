/*
 * Drives FacebookNativeAdmobCustomEventInterstitial the way AdMob mediation would: request with a
 * listener, run the main looper so loading completes, show, then build the activity that the show
 * started. The listener is a dynamic proxy that records every callback name, so each scenario
 * asserts the exact sequence AdMob would see. Server parameters carry placement ids separated by "
 * : ". In the test, two ids open the list view with two children and one id opens the single-ad
 * view.
 */
package com.dalbenix.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.galrinor.GameTestSupport;
import com.galrinor.ad.FacebookNativeAdView;
import com.galrinor.ad.OneFacebookNativeAdView;
import com.galrinor.thirdparty.R;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The custom event requested and shown as AdMob mediation does it. */
@RunWith(RobolectricTestRunner.class)
public class FacebookNativeAdmobCustomEventInterstitialTest {
    private final List<String> m_events = new ArrayList<String>();

    // records the name of every callback AdMob would get
    private final CustomEventInterstitialListener m_listener = (CustomEventInterstitialListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {CustomEventInterstitialListener.class}, (proxy, method, args) -> {
                m_events.add(method.getName());
                return null;
            });

    private ActivityController<? extends Activity> requestAndShow(Activity activity, String serverParameter, Class<? extends Activity> view) {
        FacebookNativeAdmobCustomEventInterstitial customEvent = new FacebookNativeAdmobCustomEventInterstitial();
        customEvent.requestInterstitialAd(m_listener, activity, "label", serverParameter, null, null);
        // Idling runs the load callbacks posted to the main looper, so onReceivedAd is recorded
        // before showInterstitial is called.
        ShadowLooper.idleMainLooper();
        customEvent.showInterstitial();
        // Showing starts an activity. Its intent must name the expected view class, and it is then
        // used to build and set up that activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(view.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(view, intent).setup();
    }

    @Test
    public void loadsEveryPlacementShowsThemAndReportsClickDismissAndFailure() {
        Activity activity = GameTestSupport.launch();
        ActivityController<? extends Activity> view = requestAndShow(activity, "ce-a : ce-b", FacebookNativeAdView.class);
        ViewGroup list = (ViewGroup) view.get().findViewById(R.id.native_ad_list);
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        // The click is expected to yield onLeaveApplication, and tearing the activity down yields
        // onDismissScreen.
        view.pause().stop().destroy();
        assertEquals(Arrays.asList("onReceivedAd", "onPresentScreen", "onLeaveApplication", "onDismissScreen"), m_events);

        m_events.clear();
        view = requestAndShow(activity, "ce-one", OneFacebookNativeAdView.class);
        view.get().findViewById(R.id.native_ad_cta_button).performClick();
        view.pause().stop().destroy();
        assertEquals(Arrays.asList("onReceivedAd", "onPresentScreen", "onLeaveApplication", "onDismissScreen"), m_events);

        // a request fails as soon as one placement fails, and only once
        m_events.clear();
        // " : ce-c" has an empty placement before ce-c, and " : " has only empty ones. Each
        // request must still produce exactly one onFailedToReceiveAd.
        new FacebookNativeAdmobCustomEventInterstitial().requestInterstitialAd(m_listener, activity, "label", " : ce-c", null, null);
        ShadowLooper.idleMainLooper();
        new FacebookNativeAdmobCustomEventInterstitial().requestInterstitialAd(m_listener, activity, "label", " : ", null, null);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("onFailedToReceiveAd", "onFailedToReceiveAd"), m_events);
    }
}
