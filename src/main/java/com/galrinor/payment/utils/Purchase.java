/*
 * Parses one purchase's JSON once, in the constructor, and keeps the raw text and signature next
 * to the order id, product id and purchase token it extracts.
 */
package com.galrinor.payment.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase the store reported: its JSON as sent, the signature and the item type it was made as.
 */
public class Purchase {
	private String mItemType;
	private String mOriginalJson;
	private String mSignature;
	private String mOrderId;
	private String mSku;
	private String mToken;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// getString throws JSONException when a key is missing, so a purchase without orderId,
		// productId or purchaseToken is never constructed.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOrderId = o.getString("orderId");
		mSku = o.getString("productId");
		mToken = o.getString("purchaseToken");
	}

	public String getItemType() {
		return mItemType;
	}

	public String getSku() {
		return mSku;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSignature() {
		return mSignature;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	/**
	 * Package-private, so only classes in this package can read the token.
	 */
	String getToken() {
		return mToken;
	}
}
