/*
 * Gathers product details and owned purchases in two SKU-keyed maps: the package-level add methods
 * fill them and the public getters read them back.
 */
package com.galrinor.payment.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Products and owned purchases from one inventory query, both keyed by SKU.
 */
public class Inventory {
	private Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Map<String, SkuDetails> getAllSkuDetails() {
		// Returns the field itself, so a caller's changes to the map change this inventory.
		return mSkuMap;
	}

	public List<Purchase> getAllPurchases() {
		// Builds a new list on every call, in HashMap iteration order rather than the order of
		// addition.
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	void addSkuDetails(SkuDetails details) {
		// A second entry with the same SKU replaces the first.
		mSkuMap.put(details.getSku(), details);
	}

	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}
