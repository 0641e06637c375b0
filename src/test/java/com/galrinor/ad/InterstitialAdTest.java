/*
 * Exercises the interstitial ad channels end to end through DragonSDKJNIBridge. Its methods are
 * called by reflection with the argument lists the game sends, and the results are read from
 * GameTestSupport's log of calls that reached the game. Before each test the DragonAdManager
 * singleton is dropped and AppActivity is launched, so one test's channels cannot leak into the
 * next. The tests cover registering, loading and showing each channel kind, priority and
 * when-ready showing, choosing by eCPM, recaching after a failed show, disabled ads, reloading of
 * old ads, and the per-second timing of each cache strategy.
 */
package com.galrinor.ad;

import static com.galrinor.GameTestSupport.callBridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalbenix.ad.InterstitialViewController;
import com.galrinor.GameTestSupport;
import com.google.android.gms.ads.AdListener;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private AppActivity m_activity;

    /**
     * freshAdManager runs here as well as after each test, so channels left by another test class
     * cannot reach the first test.
     */
    @Before
    public void launch() throws Exception {
        freshAdManager();
        m_activity = GameTestSupport.launch();
    }

    /** The manager is a singleton: each test (and the next class) starts with no channels, ads enabled. */
    @After
    public void freshAdManager() throws Exception {
        GameTestSupport.resetAdManager();
    }

    /**
     * Counts the game's calls that begin with the given text. gameCalls idles the main looper
     * first, so posted work is counted too.
     */
    private static int count(String prefix) {
        return GameTestSupport.gameCalls(prefix).size();
    }

    @Test
    public void everyInitChannelLoadsReportsReadyAndShowsFromTheBridge() throws Exception {
        // Each row is checked after LoadAD. The slot registered as "lvl" reports under
        // "lvl_Facebook", its child's name, while the bridge still queries it as "lvl".
        String[][] channels = {
            // name for the bridge, name the game hears, unit, native ad view shown (null: interstitial)
            {"Admob", "Admob", "a1", null}, {"AdmobNoFloor", "AdmobNoFloor", "nf", null},
            {"Facebook", "Facebook", "fb", null}, {"Aol", "Aol", "site", null},
            {"AolWithFloors", "AolWithFloors", "aw", null}, {"AppLovin", "AppLovin", "al", null},
            {"AppLovinWithFloors", "AppLovinWithFloors", "zone", null}, {"IronSource", "IronSource", "key", null},
            {"IronSourceWithFloors", "IronSourceWithFloors", "inst", null}, {"Inmobi", "Inmobi", "1001", null},
            {"lvl", "lvl_Facebook", "sf", null}, {"AdmobNative", "AdmobNative", "an", "AdmobNativeAdView"},
            {"FacebookNativeAd", "FacebookNativeAd", "fn", "FacebookNativeAdView"},
            {"OneFacebookNativeAd", "OneFacebookNativeAd", "ofn", "OneFacebookNativeAdView"}};
        // The 4 after the id list is the cache strategy ordinal
        // AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG. The JSON gives the unit an interval of 7 and a
        // count of 5, which are checked after loading.
        callBridge("initAdmob", new String[] {"a1"}, 4, "[{\"interval\":7,\"count\":5}]", "", "", "");
        callBridge("initAdmobNoFloor", "nf", 50);
        callBridge("initFacebookAd", "fb", 50);
        callBridge("initAolAd", "mpx", "site", 50);
        callBridge("initAolWithFloors", "mpx", new String[] {"aw"}, 4, "", "", "", "", 50);
        callBridge("initAppLovinAdChannelWithUnitId", "al", 50);
        callBridge("initAppLovinWithFloors", new String[] {"zone"}, 4, "", "", "", "", 50);
        callBridge("initIronSource", "key", false, 50);
        callBridge("initIronSourceWithFloors", "key", new String[] {"inst"}, 4, "", "", "", "", 50);
        callBridge("initInmobi", "acc", new String[] {"1001"}, 4, "", "", "", "", 50);
        callBridge("initAdChannelSlot", "lvl", "{\"facebook\":{\"android\":[\"sf\"],\"androidParams\":[]}}");
        callBridge("initAdmobNativeAd", new String[] {"an"}, 4, "", "", "", "", 50);
        callBridge("initFacebookNativeAd", new String[] {"fn"}, 1, 1, 50);
        callBridge("initOneFacebookNativeAd", "ofn", 50);
        ShadowLooper.idleMainLooper();
        // Registering loads nothing, so Admob is not ready before LoadAD.
        assertFalse((Boolean) callBridge("isAdChannelReady", "Admob"));

        callBridge("LoadAD");
        ShadowLooper.idleMainLooper();
        // the unit config is read under the keys a slot's config uses
        InterstitialViewController a1 = (InterstitialViewController) DragonAdManager.getInstance().getAdChannel("Admob").getLoadedAdUnits().get("a1");
        // The interval and count from the init JSON come back as the controller's delay to next
        // cache and its try count.
        assertEquals(7, a1.getDelayToNextCache());
        assertEquals(5, a1.getTryCacheTimes());
        int flag = 0;
        for (String[] channel : channels) {
            // Each channel must have tried and succeeded exactly once for its unit. The row's
            // first name labels a failing assertion.
            assertEquals(channel[0], 1, count("nativeTryLoadAd(" + channel[1] + ", " + channel[2] + ")"));
            assertEquals(channel[0], 1, count("nativeLoadAdSucceeded(" + channel[1] + ", " + channel[2] + ", "));
            assertTrue(channel[0], (Boolean) callBridge("isAdChannelReady", channel[0]));

            // The flag counts up from 1, so each success line can be matched to the show call it
            // answers.
            callBridge("ShowAdByChannel", channel[0], ++flag);
            ShadowLooper.idleMainLooper();
            // Interstitial kinds report nativeShowAdSucceeded with the flag and unit. Native kinds
            // instead start an activity whose class name ends with the view named in the row.
            if (channel[3] == null) {
                assertEquals(channel[0], 1, count("nativeShowAdSucceeded(" + channel[1] + ", " + flag + ", " + channel[2] + ", ["));
            } else {
                assertTrue(shadowOf(m_activity).getNextStartedActivity().getComponent().getClassName().endsWith("." + channel[3]));
            }
        }
        // An unregistered name is reported as not ready rather than raising an error.
        assertFalse((Boolean) callBridge("isAdChannelReady", "none"));
    }

    @Test
    public void showsByPriorityWhenReadyAndReportsClicksAndCrossPromoteFailure() throws Exception {
        // Admob gets units u1 then u2. AppLovin is given no unit, and the checks below show it
        // loading applovin_default.
        callBridge("initAdmob", new String[] {"u1", "u2"}, 4, "", "", "", "");
        callBridge("initAppLovinAdChannel", 50);

        // Neither is loaded yet: each loads and the first ready is shown; the other is not shown over it.
        callBridge("ShowAdWhenReady", "Admob", 5);
        callBridge("ShowAdWhenReady", "AppLovin", 6);
        assertEquals(1, count("nativeShowAdSucceeded(Admob, 5, u1, ["));
        assertEquals(1, count("nativeShowAdFailed(AppLovin, 6)"));
        // A later when-ready request for AppLovin succeeds and reports the default unit.
        callBridge("ShowAdWhenReady", "AppLovin", 7);
        assertEquals(1, count("nativeShowAdSucceeded(AppLovin, 7, applovin_default, [0])"));

        // The higher priority unit (the first id) is shown first, the next ready one while it is on screen.
        GameTestSupport.clearGameCalls();
        // u1 is cast to AdListener so that a click can be raised on it, as the ad SDK would, after
        // both shows.
        AdListener u1 = (AdListener) DragonAdManager.getInstance().getAdChannel("Admob").getLoadedAdUnits().get("u1");
        callBridge("ShowAdByChannel", "Admob", 1);
        callBridge("ShowAdByChannel", "Admob", 2);
        u1.onAdClicked();
        List<String> calls = GameTestSupport.gameCalls();
        // Each success line here has two entries in brackets, one per Admob unit, while
        // single-unit channels show one.
        assertTrue(calls.contains("game: nativeShowAdSucceeded(Admob, 1, u1, [0, 0])"));
        assertTrue(calls.contains("game: nativeShowAdSucceeded(Admob, 2, u2, [0, 0])"));
        assertTrue(calls.contains("game: nativeClickAd(Admob, u1)"));

        callBridge("ShowCrossPromoteADByChannel", "Admob", 0, 8);
        assertEquals(1, count("nativeShowAdFailed(Admob, 8)"));

        // a channel with floors and nothing ready reports not ready under its own name
        callBridge("initAppLovinWithFloors", new String[] {"zone"}, 4, "", "", "", "", 50);
        callBridge("ShowAdWhenReady", "AppLovinWithFloors", 9);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("DragonSDKAdChannel").stream().anyMatch(item -> item.msg.equals(
                "the ad of channel \"AppLovinWithFloors\" with flag (9) finished with DRAGON_AD_NOT_READY")));
    }

    @Test
    public void showAdByEcpmsShowsTheFirstLoadedUnitGiven() throws Exception {
        callBridge("initAdmob", new String[] {"u1", "u2"}, 4, "", "", "", "");
        callBridge("initAdChannelSlot", "lvl", "{\"admob\":{\"android\":[\"s1\"],\"androidParams\":[]}}");
        callBridge("LoadAD");
        ShadowLooper.idleMainLooper();
        // Sorting makes the check independent of the order the ids come back in. The slot is
        // listed under its own name, not its child's id.
        String[] loaded = (String[]) callBridge("getLoadedAdUnitIds");
        Arrays.sort(loaded);
        assertEquals("[lvl, u1, u2]", Arrays.toString(loaded));

        // The first listed id that is loaded is shown: "none" is skipped, so u2 wins although lvl
        // is loaded too.
        callBridge("showAdByEcpms", new String[] {"none", "u2", "lvl"}, 9);
        assertEquals(1, count("nativeShowAd(Admob, u2, true, ["));
        assertEquals(1, count("nativeShowAdSucceeded(Admob, 9, u2, [1, 0])"));
        assertEquals("u2", callBridge("getUnitIdOfAdShown"));

        // A slot is one unit under its own name.
        callBridge("showAdByEcpms", new String[] {"lvl", "u1"}, 3);
        assertEquals(1, count("nativeShowAd(lvl, lvl, true, ["));
        assertEquals(1, count("nativeShowAdSucceeded(lvl_Admob, 3, s1, [0])"));

        // With no loaded id the game still hears nativeShowAd, with empty channel and unit, and no
        // show succeeds.
        callBridge("showAdByEcpms", new String[] {"none"}, 4);
        assertEquals(1, count("nativeShowAd(, , true, ["));
        assertEquals(0, count("nativeShowAdSucceeded(Admob, 4"));
    }

    @Test
    public void showFailureNoticesRecacheTheNamedSlotOrEveryChannel() throws Exception {
        // Strategy 5 is AD_CACHE_STRATEGY_SYNC_ONCE_ROUND. The only unit has an empty id, so each
        // slot's load fails.
        String deadUnit = "{\"admob\":{\"android\":[\"\"],\"cacheStrategy\":5,\"androidParams\":[{\"interval\":1,\"count\":1}]}}";
        callBridge("initAdChannelSlot", "s1", deadUnit);
        callBridge("initAdChannelSlot", "s2", deadUnit);
        callBridge("LoadAD");
        // Advancing the looper by 60 seconds runs any scheduled retries before the log is cleared.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(1, count("nativeLoadAdFailed(s1_Admob, , invalid request)"));
        GameTestSupport.clearGameCalls();

        // Given a slot name, the notice reloads only that slot's unit, once.
        callBridge("informChannelIfShowAdFailed", "s1", 3);
        assertEquals(1, count("nativeTryLoadAd(s1_Admob, )"));
        assertEquals(0, count("nativeTryLoadAd(s2_Admob, )"));

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // Without a name the notice reaches every channel, so both slots try again.
        callBridge("informChannelIfShowAdFailed", 4);
        assertEquals(2, count("nativeTryLoadAd(s1_Admob, )"));
        assertEquals(1, count("nativeTryLoadAd(s2_Admob, )"));
    }

    @Test
    public void disabledAdsNeitherRegisterLoadNorShow() throws Exception {
        callBridge("initAdmob", new String[] {"u1"}, 4, "", "", "", "");
        callBridge("LoadAD");
        ShadowLooper.idleMainLooper();
        // Ads are disabled after Admob has loaded, so the checks below show that even a ready
        // channel is neither shown nor reloaded.
        callBridge("setShouldDisableAds");
        GameTestSupport.clearGameCalls();

        assertTrue((Boolean) callBridge("shouldDisableAds"));
        callBridge("ShowAdByChannel", "Admob", 1);
        callBridge("ShowAdWhenReady", "Admob", 2);
        callBridge("showAdByEcpms", new String[] {"u1"}, 3);
        // A channel initialised while ads are disabled is never registered, as the null lookup
        // below confirms.
        callBridge("initAppLovinAdChannel", 50);
        callBridge("LoadAD");
        assertEquals(0, GameTestSupport.gameCalls().size());
        assertNull(DragonAdManager.getInstance().getAdChannel("AppLovin"));
    }

    @Test
    public void outOfDateAdsAreReloaded() throws Exception {
        callBridge("initAdmob", new String[] {"u1", "u2"}, 4, "", "", "", "");
        callBridge("initAppLovinAdChannel", 50);
        // The slot's only unit has an empty id and never loads. The reload below counts three
        // tries in all, so the slot is not among them.
        callBridge("initAdChannelSlot", "lvl", "{\"admob\":{\"android\":[\"\"],\"cacheStrategy\":5,\"androidParams\":[]}}");
        callBridge("LoadAD");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        GameTestSupport.clearGameCalls();

        // With a limit of 60 the ads loaded moments ago are not out of date, so nothing reloads.
        callBridge("reloadAllOutOfDateAds", 60);
        assertEquals(0, count("nativeTryLoadAd("));

        // Over a second passes, so with a limit of 0 each loaded ad counts as out of date and u1,
        // u2 and applovin_default reload.
        Thread.sleep(1100);
        callBridge("reloadAllOutOfDateAds", 0);
        assertEquals(1, count("nativeTryLoadAd(Admob, u1)"));
        assertEquals(1, count("nativeTryLoadAd(Admob, u2)"));
        assertEquals(1, count("nativeTryLoadAd(AppLovin, applovin_default)"));
        assertEquals(3, count("nativeTryLoadAd("));
        assertEquals(1, count("nativeLoadAdSucceeded(Admob, u1, "));
        assertTrue((Boolean) callBridge("isAdChannelReady", "Admob"));
    }

    /**
     * Registers each channel through the bridge (units "a" and "c", cache configs: two rounds 5 s
     * apart), adds a unit with an empty id (it fails in the stand-in; 1 s delay, 2 tries) with the
     * highest priority, then calls LoadAD twice at once and lists, per second, the units each
     * channel tried to load ("-" for the empty id).
     */
    private Map<String, String> triesPerSecond(int seconds, Object[]... inits) throws Exception {
        // Maps each channel name to its tries, kept as space-separated "second:units" parts such
        // as "0:- 1:- 2:ac".
        Map<String, String> ret = new HashMap<String, String>();
        for (Object[] init : inits) {
            // init[0] is the bridge method and init[1] the channel name; the remaining entries are
            // passed as that method's arguments.
            callBridge((String) init[0], Arrays.copyOfRange(init, 2, init.length));
            ShadowLooper.idleMainLooper();
            DragonAdChannelBase channel = (DragonAdChannelBase) DragonAdManager.getInstance().getAdChannel((String) init[1]);
            channel.insertInterstitialController(m_activity, "", 1, 2, 2);
            ret.put((String) init[1], "");
        }
        GameTestSupport.clearGameCalls();
        // LoadAD is called twice in a row to show how each strategy treats a load request made
        // while one is already running.
        callBridge("LoadAD");
        callBridge("LoadAD");
        for (int second = 0; second <= seconds; ++second) {
            // Second 0 reads what LoadAD did at once. Each later pass advances the main looper
            // clock by one second before reading.
            if (second > 0) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            List<String> calls = GameTestSupport.gameCalls();
            GameTestSupport.clearGameCalls();
            for (Map.Entry<String, String> entry : ret.entrySet()) {
                String tries = "";
                for (String line : calls) {
                    String prefix = "game: nativeTryLoadAd(" + entry.getKey() + ", ";
                    if (line.startsWith(prefix)) {
                        // The unit is the text between the prefix and the closing parenthesis,
                        // e.g. "a" from "nativeTryLoadAd(Admob, a)".
                        String unit = line.substring(prefix.length(), line.length() - 1);
                        tries += unit.isEmpty() ? "-" : unit;
                    }
                }
                // Seconds with no tries are left out, so tries "-" at 0 and "ac" at 2 give "0:-
                // 2:ac".
                if (!tries.isEmpty()) entry.setValue((entry.getValue() + " " + second + ":" + tries).trim());
            }
        }
        return ret;
    }

    /**
     * Two cache rounds, 5 seconds apart: strategy 6 tries again at 7 after its first round at 2,
     * and strategy 4 at 6 after its first at 1.
     */
    private static final String CACHE_CONFIGS = "{\"cacheRoundNum\":2,\"cacheInterval\":5}";

    @Test
    public void synchronousStrategiesCacheOneUnitAtATimeInPriorityOrder() throws Exception {
        // Ordinals 0, 5 and 6 are SYNC, SYNC_ONCE_ROUND and CACHE_WITH_CONFIG. In each, the empty
        // unit ranks first, so it is tried at 0 and retried at 1 after its 1 second delay. Once
        // its two tries are used up, a and c load at 2.
        Map<String, String> tries = triesPerSecond(30,
                new Object[] {"initAdmob", "Admob", new String[] {"a", "c"}, 0, "", "", "", CACHE_CONFIGS},
                new Object[] {"initFacebookAd", "Facebook", new String[] {"a", "c"}, 5, "", "", "", CACHE_CONFIGS, 50},
                new Object[] {"initAppLovinWithFloors", "AppLovinWithFloors", new String[] {"a", "c"}, 6, "", "", "", CACHE_CONFIGS, 50});
        // 0: going round the list, so the dead unit is tried again after the last one
        assertEquals("0:- 1:- 2:ac- 3:-", tries.get("Admob"));
        // 5: one walk down the list
        assertEquals("0:- 1:- 2:ac", tries.get("Facebook"));
        // 6: walks in rounds, the second after the interval
        assertEquals("0:- 1:- 2:ac 7:- 8:-", tries.get("AppLovinWithFloors"));
    }

    @Test
    public void asynchronousStrategiesCacheAllUnitsAtOnce() throws Exception {
        // Ordinals 2 and 4 are ASYNC_ONCE_AS_WHOLE and ASYNC_WITH_CONFIG. Both start all three
        // units at second 0, giving "0:-ac", and only the empty unit is tried after that.
        Map<String, String> tries = triesPerSecond(30,
                new Object[] {"initAdmob", "Admob", new String[] {"a", "c"}, 2, "", "", "", CACHE_CONFIGS},
                new Object[] {"initFacebookAd", "Facebook", new String[] {"a", "c"}, 4, "", "", "", CACHE_CONFIGS, 50});
        // 2: a round as a whole; the second LoadAD during it starts one more round after it
        assertEquals("0:-ac 1:-- 2:-", tries.get("Admob"));
        // 4: rounds, the second after the interval
        assertEquals("0:-ac 1:- 6:- 7:-", tries.get("Facebook"));
    }
}
