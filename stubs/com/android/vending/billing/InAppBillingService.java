// Stand-in for the Play Store's in-app billing service that IabHelper binds to: sells the products of catalogue.json, every purchase ends unpaid (user cancelled) unless a test set it paid, signs nothing.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class InAppBillingService {

	// Response codes of the store
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	// Keys of the store's answers
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	public interface BuyListener {
		/** Answers like the store's purchase screen: an activity result code and its data. */
		void onBuyAnswered(int resultCode, Intent data);
	}

	private static InAppBillingService sService = null;
	// Always false here: only test code switches it, by reflection, to make purchases paid.
	private static boolean sPaid = false;

	private final Context m_app;
	// catalogue products by product id
	private final Map<String, JSONObject> m_products = new HashMap<String, JSONObject>();
	// owned purchases by purchase token; empty until a test made purchases paid
	private final Map<String, JSONObject> m_owned = new LinkedHashMap<String, JSONObject>();


	/** The store of the installed app: one per application, so a new application starts owning nothing. */
	public static synchronized InAppBillingService bind(Context context) {
		Context app = context.getApplicationContext();
		if (sService == null || sService.m_app != app) {
			sService = new InAppBillingService(app);
		}
		return sService;
	}

	private InAppBillingService(Context app) {
		m_app = app;
		try {
			InputStream in = InAppBillingService.class.getResourceAsStream("catalogue.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONArray products = new JSONArray(out.toString("UTF-8"));
			for (int i = 0; i < products.length(); i++) {
				JSONObject product = products.getJSONObject(i);
				m_products.put(product.getString("productId"), product);
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("billing catalogue unreadable", e);
		}
	}

	public int isBillingSupported(String type) {
		return "inapp".equals(type) || "subs".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	/** The catalogue entries (JSON) of the asked product ids that are of this type. */
	public ArrayList<String> getSkuDetails(String type, List<String> skus) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skus) {
			JSONObject product = m_products.get(sku);
			if (product != null && type.equals(product.optString("type"))) {
				details.add(product.toString());
			}
		}
		return details;
	}

	/** The owned purchases of this type: their JSON and signatures in two parallel lists. */
	public Bundle getPurchases(String type) {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (JSONObject purchase : m_owned.values()) {
			if (type.equals(typeOf(purchase))) {
				data.add(purchase.toString());
				signatures.add("");
			}
		}
		Bundle bundle = new Bundle();
		bundle.putStringArrayList(PURCHASE_DATA_LIST, data);
		bundle.putStringArrayList(DATA_SIGNATURE_LIST, signatures);
		return bundle;
	}

	/**
	 * Answers on the main looper. Unpaid, the answer is RESULT_CANCELED with RESULT_USER_CANCELED.
	 * Paid, the item becomes owned (a new subscription replaces the owned oldSkus).
	 */
	public void buy(final String sku, final String type, final List<String> oldSkus, final String developerPayload, final BuyListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent data = new Intent();
				JSONObject product = m_products.get(sku);
				if (product == null || !product.optString("type").equals(type)) {
					data.putExtra(RESPONSE_CODE, RESULT_ITEM_UNAVAILABLE);
					listener.onBuyAnswered(Activity.RESULT_OK, data);
					return;
				}
				for (JSONObject owned : m_owned.values()) {
					if (sku.equals(owned.optString("productId"))) {
						data.putExtra(RESPONSE_CODE, RESULT_ITEM_ALREADY_OWNED);
						listener.onBuyAnswered(Activity.RESULT_OK, data);
						return;
					}
				}
				if (!sPaid) {
					data.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
					listener.onBuyAnswered(Activity.RESULT_CANCELED, data);
					return;
				}

				if (oldSkus != null) {
					Iterator<JSONObject> it = m_owned.values().iterator();
					while (it.hasNext()) {
						JSONObject owned = it.next();
						if ("subs".equals(typeOf(owned)) && oldSkus.contains(owned.optString("productId"))) {
							it.remove();
						}
					}
				}
				JSONObject purchase = new JSONObject();
				try {
					String token = UUID.randomUUID().toString();
					purchase.put("orderId", "GPA." + UUID.randomUUID().toString());
					purchase.put("packageName", m_app.getPackageName());
					purchase.put("productId", sku);
					purchase.put("purchaseTime", System.currentTimeMillis());
					purchase.put("developerPayload", developerPayload);
					purchase.put("purchaseToken", token);
					m_owned.put(token, purchase);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				data.putExtra(RESPONSE_CODE, RESULT_OK);
				data.putExtra(PURCHASE_DATA, purchase.toString());
				data.putExtra(DATA_SIGNATURE, "");
				listener.onBuyAnswered(Activity.RESULT_OK, data);
			}
		});
	}

	/** Only owned in-app items can be consumed; the item is then no longer owned. */
	public int consume(String purchaseToken) {
		JSONObject owned = m_owned.get(purchaseToken);
		if (owned == null || !"inapp".equals(typeOf(owned))) {
			return RESULT_ITEM_NOT_OWNED;
		}
		m_owned.remove(purchaseToken);
		return RESULT_OK;
	}

	private String typeOf(JSONObject purchase) {
		return m_products.get(purchase.optString("productId")).optString("type");
	}
}
