package com.galrinor.paymentsmall.utils;

import android.content.Context;

/**
 * A channel's receipt store under the given name. The Google Play channel only creates it, so
 * nothing is kept in it.
 */
public class ReceiptRecords {
	public ReceiptRecords(Context context, String name) {
	}
}
