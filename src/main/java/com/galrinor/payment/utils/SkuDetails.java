/*
 * Parses one product's JSON in the constructor into the fields the getters return.
 */
package com.galrinor.payment.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it in JSON.
 */
public class SkuDetails {
	private String mSku;
	private String mType;
	private String mTitle;
	private String mPrice;
	private String mDescription;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		// getString makes productId and type required: if either is missing, the constructor
		// throws JSONException.
		mSku = o.getString("productId");
		mType = o.getString("type");
		// optString returns an empty string for a missing key, so these three are never null.
		mTitle = o.optString("title");
		mPrice = o.optString("price");
		mDescription = o.optString("description");
	}

	public String getSku() {
		return mSku;
	}

	public String getType() {
		return mType;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getDescription() {
		return mDescription;
	}
}
