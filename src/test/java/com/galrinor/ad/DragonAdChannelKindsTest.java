package com.galrinor.ad;

import static com.galrinor.GameTestSupport.callBridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrinor.GameTestSupport;
import com.galrinor.dragonsdk.DragonSDKJNIBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One interstitial channel of each kind (floors, plain, slot), set up the way the game does it:
 * through the private static init methods of DragonSDKJNIBridge (the game calls them over JNI).
 */
@RunWith(RobolectricTestRunner.class)
public class DragonAdChannelKindsTest {

    private static int count(String prefix) {
        return GameTestSupport.gameCalls(prefix).size();
    }

    /** The ad manager is a singleton: start and leave with no channel registered. */
    @Before
    @After
    public void freshAdManager() throws Exception {
        GameTestSupport.resetAdManager();
    }

    @Test
    public void floorChannelTakesItsDefaultUnitOnlyWhenGivenNoIds() throws Exception {
        GameTestSupport.launch();
        // only empty ids: nothing is registered, and the default unit is not tried either
        callBridge("initAolWithFloors", "site-1", new String[] {""}, 4, "[]", "aol-default", "{}", "{}", 50);
        DragonSDKJNIBridge.LoadAD();
        assertEquals(0, count("nativeTryLoadAd(AolWithFloors"));
        assertNull(DragonAdManager.getInstance().getAdChannel("AolWithFloors"));

        callBridge("initAolWithFloors", "site-1", new String[0], 4, "[]", "aol-default", "{}", "{}", 50);
        DragonSDKJNIBridge.LoadAD();
        assertEquals(1, count("nativeLoadAdSucceeded(AolWithFloors, aol-default, "));
        assertTrue((Boolean) callBridge("isAdChannelReady", "AolWithFloors"));
        DragonSDKJNIBridge.ShowAdByChannel("AolWithFloors", 5);
        assertEquals(1, count("nativeShowAdSucceeded(AolWithFloors, 5, aol-default, [0])"));
    }

    @Test
    public void plainChannelReportsAFailedLoadThenLoadsShowsAndLoadsTheNext() throws Exception {
        GameTestSupport.launch();
        callBridge("initAdmobNoFloor", "", 50);
        DragonSDKJNIBridge.LoadAD();
        assertEquals(1, count("nativeLoadAdFailed(AdmobNoFloor, , invalid request)"));
        assertFalse((Boolean) callBridge("isAdChannelReady", "AdmobNoFloor"));
        DragonSDKJNIBridge.ShowAdByChannel("AdmobNoFloor", 2);
        // a failed load may be tried again
        DragonSDKJNIBridge.LoadAD();
        assertEquals(2, count("nativeLoadAdFailed(AdmobNoFloor, , "));
        assertEquals(0, count("nativeShowAd"));

        // a channel registered under the same name replaces the old one
        callBridge("initAdmobNoFloor", "nf-unit", 50);
        DragonSDKJNIBridge.LoadAD();
        assertEquals(1, count("nativeLoadAdSucceeded(AdmobNoFloor, nf-unit, "));
        DragonSDKJNIBridge.ShowAdByChannel("AdmobNoFloor", 3);
        assertEquals(1, count("nativeShowAdSucceeded(AdmobNoFloor, 3, nf-unit, [0])"));
        // the next ad is loaded as soon as this one is gone
        assertEquals(2, count("nativeLoadAdSucceeded(AdmobNoFloor, nf-unit, "));

        // an AppLovin channel given a unit loads from that zone
        callBridge("initAppLovinAdChannelWithUnitId", "", 50);
        DragonSDKJNIBridge.LoadAD();
        assertEquals(1, count("nativeLoadAdFailed(AppLovin, , error code: -7)"));
    }

    @Test
    public void slotLoadsItsChildrenOnceAndShowsTheReadyOneRankedFirst() throws Exception {
        GameTestSupport.launch();
        callBridge("initAdChannelSlot", "level", "{\"loadOnce\": true, \"priority\": {\"aol_with_floors\": 101},"
                + "\"admob\": {\"android\": [\"s-admob\"], \"androidParams\": [{\"interval\": 3, \"count\": 1}]},"
                + "\"aol_with_floors\": {\"android\": {\"siteId\": \"site-1\", \"placementIds\": [\"s-aol\"]}, \"androidParams\": []},"
                + "\"admob_native_ad\": {\"android\": {\"s-native\": 1}, \"androidParams\": []}}");
        DragonSDKJNIBridge.LoadAD();
        assertEquals(1, count("nativeLoadAdSucceeded(level_Admob, s-admob, "));
        assertEquals(1, count("nativeLoadAdSucceeded(level_AolWithFloors, s-aol, "));
        assertEquals(1, count("nativeLoadAdSucceeded(level_AdmobNative, s-native, "));
        assertTrue((Boolean) callBridge("isAdChannelReady", "level"));

        DragonSDKJNIBridge.ShowAdByChannel("level", 9);
        assertEquals(1, count("nativeShowAdSucceeded(level_AolWithFloors, 9, s-aol, [0])"));
        // loaded once only: the shown child stays empty and the next ready one is shown
        DragonSDKJNIBridge.LoadAD();
        assertEquals(1, count("nativeTryLoadAd(level_AolWithFloors, s-aol)"));
        DragonSDKJNIBridge.ShowAdByChannel("level", 10);
        assertEquals(1, count("nativeShowAdSucceeded(level_Admob, 10, s-admob, [0])"));
    }
}
