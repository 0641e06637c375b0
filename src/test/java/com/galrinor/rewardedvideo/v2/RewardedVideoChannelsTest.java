/*
 * Drives each v2 rewarded-video channel through reflection. channel() builds a channel with one of
 * its private constructors, run() invokes methods on it and narrows the recorded game calls to one
 * provider, and shown() builds the expected list. Each assertion compares whole lists, so both the
 * events and their order matter. launch() runs before every test, and run() clears recorded calls
 * first, so a result holds only that run's events.
 */
package com.galrinor.rewardedvideo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrinor.GameTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The v2 channels driven as the game's native side does: private constructors, load() and show(). */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoChannelsTest {

    @Before
    public void launch() {
        GameTestSupport.launch();
    }

    /**
     * Only the parameter count is matched, not the types, and the first declared constructor with
     * that count is used. The empty String[] in the admob calls is passed as one element of args,
     * so it counts as one parameter: three arguments, three parameters.
     */
    private static Object channel(Class<?> type, Object... args) throws Exception {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (constructor.getParameterTypes().length == args.length) {
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            }
        }
        throw new NoSuchMethodException(type.getName());
    }

    /** Calls the channel's methods in turn; returns the events the game got for the provider. */
    private static List<String> run(Object channel, String provider, String... methods) throws Exception {
        GameTestSupport.clearGameCalls();
        for (String name : methods) {
            // With no parameter types given, this finds only no-argument methods declared on the
            // channel's own class, not inherited ones.
            Method method = channel.getClass().getDeclaredMethod(name);
            method.setAccessible(true);
            method.invoke(channel);
            GameTestSupport.gameCalls();
        }
        List<String> events = new ArrayList<String>();
        for (String line : GameTestSupport.gameCalls()) {
            // Recorded lines look like "game: onRewarded(admob, rv-admob)". Matching "(admob, "
            // skips other providers, and cutting the "game: " prefix leaves "onRewarded(admob,
            // rv-admob)", the form shown() builds.
            if (line.contains("(" + provider + ", ")) {
                events.add(line.substring("game: ".length()));
            }
        }
        return events;
    }

    /**
     * With no events given, the full successful sequence is expected. For example, shown("admob",
     * "rv-admob") gives four entries, from onDidReceive(admob, rv-admob) to onAdDidClose(admob,
     * rv-admob).
     */
    private static List<String> shown(String provider, String placement, String... events) {
        List<String> calls = new ArrayList<String>();
        for (String event : events.length > 0 ? events : new String[] {"onDidReceive", "onAdDidOpen", "onRewarded", "onAdDidClose"}) {
            calls.add(event + "(" + provider + ", " + placement + ")");
        }
        return calls;
    }

    @Test
    public void admobFacebookAppLovinAndAdColonyLoadShowRewardAndFailOnEmptyIds() throws Exception {
        assertEquals(shown("admob", "rv-admob"), run(channel(DragonRewardedVideoChannelAdmobImplAndroid.class, "admob", "rv-admob", new String[0]), "admob", "load", "show"));
        assertEquals(shown("facebook", "rv-fb"), run(channel(DragonRewardedVideoChannelFacebookImplAndroid.class, "facebook", "rv-fb"), "facebook", "load", "show"));
        assertEquals(shown("applovin", "rv-zone"), run(channel(DragonRewardedVideoChannelApplovinImplAndroid.class, "applovin", "rv-zone", true), "applovin", "load", "show"));
        // the reward names its own zone, not the last-built channel's
        Object adColonyOne = channel(DragonRewardedVideoChannelAdcolonyImplAndroid.class, "adcolony", "ac-app", "ac-zone-one");
        // This second channel is built and dropped only so that it is the last one built when the
        // first one shows.
        channel(DragonRewardedVideoChannelAdcolonyImplAndroid.class, "adcolony", "ac-app", "ac-zone-two");
        assertEquals(shown("adcolony", "ac-zone-one"), run(adColonyOne, "adcolony", "load", "show"));

        // An empty placement id makes the load fail, and the event carries the empty placement, as
        // in "onFailedToLoad(admob, )".
        assertEquals(shown("admob", "", "onFailedToLoad"), run(channel(DragonRewardedVideoChannelAdmobImplAndroid.class, "admob", "", new String[0]), "admob", "load"));
        // a show with no loaded ad, before any load or after a failed one, fails
        assertEquals(shown("facebook", "", "onFailedToShow", "onFailedToLoad", "onFailedToShow"),
                run(channel(DragonRewardedVideoChannelFacebookImplAndroid.class, "facebook", ""), "facebook", "show", "load", "show"));
        assertEquals(shown("applovin", "", "onFailedToLoad"), run(channel(DragonRewardedVideoChannelApplovinImplAndroid.class, "applovin", "", true), "applovin", "load"));
        // an unfilled zone has nothing to show
        assertEquals(shown("adcolony", "", "onFailedToLoad"), run(channel(DragonRewardedVideoChannelAdcolonyImplAndroid.class, "adcolony", "ac-app", ""), "adcolony", "load", "show"));
    }

    @Test
    public void ironSourceMediatedAndDemandOnly() throws Exception {
        Object mediated = channel(DragonRewardedVideoChannelIronSourceImplAndroid.class, "ironsource", "is-key");
        // Only contains() is checked, so the mediated load may report other events besides
        // onDidReceive for the key.
        assertTrue(run(mediated, "ironsource", "load").contains("onDidReceive(ironsource, is-key)"));
        // After that load, show gives only the three show events, and the placement reported is
        // the key itself.
        assertEquals(shown("ironsource", "is-key", "onAdDidOpen", "onRewarded", "onAdDidClose"), run(mediated, "ironsource", "show"));

        // Given a third argument, every event carries that argument (is-instance) instead of the
        // key.
        assertEquals(shown("ironsource", "is-instance"), run(channel(DragonRewardedVideoChannelIronSourceImplAndroid.class, "ironsource", "is-key", "is-instance"), "ironsource", "load", "show"));
        // An empty third argument fails the load with an empty placement, even though the key is
        // set.
        assertEquals(shown("ironsource", "", "onFailedToLoad"), run(channel(DragonRewardedVideoChannelIronSourceImplAndroid.class, "ironsource", "is-key", ""), "ironsource", "load"));
    }

    @Test
    public void vungleStartsWithTheDefaultPlacementAndAutoCachesIt() throws Exception {
        Class<?> type = DragonRewardedVideoChannelVungleImplAndroid.class;
        Method setAppId = type.getDeclaredMethod("setAppId", String.class);
        Method setPlacements = type.getDeclaredMethod("setPlacements", String[].class);
        Method setDefaultPlacementIndex = type.getDeclaredMethod("setDefaultPlacementIndex", int.class);
        for (Method method : Arrays.asList(setAppId, setPlacements, setDefaultPlacementIndex)) {
            method.setAccessible(true);
        }
        // invoke with a null receiver works because these setters are static. Their values are
        // shared by every Vungle channel, so both channels below see the same app id and
        // placements.
        setAppId.invoke(null, "");
        // The cast to Object keeps the String[] from being spread into invoke's varargs.
        setPlacements.invoke(null, (Object) new String[] {"vg-default", "vg-extra"});
        setDefaultPlacementIndex.invoke(null, 0);
        // The int is an index into the placements set above: 0 selects vg-default and 1 selects
        // vg-extra.
        Object main = channel(type, "vungle", 0);
        Object extra = channel(type, "vungle", 1);
        // a failed start is tried again on the next load
        assertEquals(shown("vungle", "vg-default", "onFailedToLoad"), run(main, "vungle", "load"));
        // From here the app id is non-empty, and under that setting the loads below succeed.
        setAppId.invoke(null, "vg-app");

        // before the default placement starts the SDK, other placements load nothing
        assertEquals(new ArrayList<String>(), run(extra, "vungle", "load"));
        // One load of the default placement also loads vg-extra, so it yields an onDidReceive for
        // each placement, default first.
        assertEquals(Arrays.asList("onDidReceive(vungle, vg-default)", "onDidReceive(vungle, vg-extra)"), run(main, "vungle", "load"));
        assertEquals(shown("vungle", "vg-extra", "onDidReceive"), run(extra, "vungle", "load"));

        // The auto-cached default placement brackets open and reward with onAutoCachedAdWillShow
        // and onAutoCachedAdDidClose, where extra uses no will-show event and onAdDidClose.
        assertEquals(shown("vungle", "vg-default", "onAutoCachedAdWillShow", "onAdDidOpen", "onRewarded", "onAutoCachedAdDidClose"), run(main, "vungle", "show"));
        assertEquals(shown("vungle", "vg-extra", "onAdDidOpen", "onRewarded", "onAdDidClose"), run(extra, "vungle", "show"));
        // a default placement the SDK cannot play ends its will-show with a show failure
        setPlacements.invoke(null, (Object) new String[] {"vg-unknown", "vg-extra"});
        // Swapping the list after main was built changes what main shows, so the channel reads
        // index 0 of the shared list at show time.
        assertEquals(shown("vungle", "vg-unknown", "onAutoCachedAdWillShow", "onFailedToShow"), run(main, "vungle", "show"));
    }
}
