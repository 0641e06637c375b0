/*
 * Declares one static native hook, getRateGift, whose body lives in native code.
 */
package com.galrinor.irate;

public class RateInterface {
	public static native void getRateGift();
}
