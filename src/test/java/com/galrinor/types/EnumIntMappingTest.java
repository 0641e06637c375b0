/*
 * Checks how the game's integer codes map to two enums. AD_CACHE_STRATEGY.valueOf(int) turns
 * out-of-range values such as 7 or -1 into its INVALID constant, while
 * DRAGON_AD_BANNER_POSITION.valueOf(int) throws IllegalArgumentException for 2.
 */
package com.galrinor.types;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnumIntMappingTest {
    @Test
    public void gameIntsSelectTheirConstants() {
        assertEquals(AD_CACHE_STRATEGY.AD_CACHE_STRATEGY_SYNC, AD_CACHE_STRATEGY.valueOf(0));
        assertEquals(AD_CACHE_STRATEGY.AD_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE, AD_CACHE_STRATEGY.valueOf(3));
        // DragonSDK.initFacebookAd passes 6.
        assertEquals(AD_CACHE_STRATEGY.AD_CACHE_STRATEGY_CACHE_WITH_CONFIG, AD_CACHE_STRATEGY.valueOf(6));
        assertEquals(AD_CACHE_STRATEGY.AD_CACHE_STRATEGY_INVALID, AD_CACHE_STRATEGY.valueOf(7));
        assertEquals(AD_CACHE_STRATEGY.AD_CACHE_STRATEGY_INVALID, AD_CACHE_STRATEGY.valueOf(-1));

        assertEquals(DRAGON_AD_BANNER_POSITION.DRAGON_BANNER_POS_TOP, DRAGON_AD_BANNER_POSITION.valueOf(0));
        assertEquals(DRAGON_AD_BANNER_POSITION.DRAGON_BANNER_POS_BOTTOM, DRAGON_AD_BANNER_POSITION.valueOf(1));
        // An AssertionError is not an IllegalArgumentException, so it escapes the catch and fails
        // the test if valueOf(2) returns normally.
        try {
            DRAGON_AD_BANNER_POSITION.valueOf(2);
            throw new AssertionError("no banner position 2");
        } catch (IllegalArgumentException expected) {
        }
    }
}
