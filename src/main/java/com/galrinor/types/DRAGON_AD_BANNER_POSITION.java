package com.galrinor.types;

/**
 * The ints the game passes: 0 top, 1 bottom.
 */
public enum DRAGON_AD_BANNER_POSITION {
	DRAGON_BANNER_POS_TOP,
	DRAGON_BANNER_POS_BOTTOM;

	/**
	 * Throws IllegalArgumentException for any other int, as Enum.valueOf does for an unknown name.
	 */
	public static DRAGON_AD_BANNER_POSITION valueOf(int value) {
		if (value < 0 || value >= values().length) {
			throw new IllegalArgumentException("No banner position " + value);
		}
		return values()[value];
	}
}
