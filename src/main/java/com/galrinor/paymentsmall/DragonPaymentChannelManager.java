package com.galrinor.paymentsmall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galrinor.BaseMain;
import com.galrinor.dragonsdk.DragonSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the payment channels made from the activity's config. Lifecycle calls and activity results
 * go to every channel; the payment calls go to the selected one, and without a selected channel
 * they are only logged. As every channel's listener it sends each result to the game with
 * DragonSDK.SendJsEvent: the event is named after the callback, its JSON holds the code (where
 * the callback has one), the message and the data.
 */
public class DragonPaymentChannelManager implements DragonPaymentListener {

	private static final String TAG = "DragonPaymentManager";

	private static DragonPaymentChannelManager mInstance = null;

	private List<DragonPaymentChannelBase> m_channels = new ArrayList<DragonPaymentChannelBase>();
	private DragonPaymentChannelBase m_selected = null;

	private DragonPaymentChannelManager() {
	}

	public static DragonPaymentChannelManager getInstance() {
		if (null == mInstance) {
			mInstance = new DragonPaymentChannelManager();
		}
		return mInstance;
	}

	/**
	 * Creates each channel from its config's channel_class_name and inits it with the config and
	 * the activity BaseMain.getInstance() returns, so call it during the activity's SDK setup. The
	 * new channels replace those of an earlier activity. A channel that cannot be created is
	 * skipped with a log line.
	 */
	public void createChannelsFromConfig(DragonPaymentChannelManagerConfig config) {
		Activity activity = BaseMain.getInstance();
		m_channels.clear();
		m_selected = null;
		for (Object object : config.channels) {
			try {
				DragonPaymentChannelConfig channelConfig = (DragonPaymentChannelConfig) object;
				DragonPaymentChannelBase channel = (DragonPaymentChannelBase) Class.forName(channelConfig.channel_class_name).newInstance();
				channel.init(channelConfig, activity, this);
				m_channels.add(channel);
				if (channelConfig.selected) {
					m_selected = channel;
				}
				Log.d(TAG, "created payment channel " + channel.getPaymentChannelName() + (channelConfig.selected ? " (selected)" : ""));
			} catch (Exception e) {
				Log.e(TAG, "can not create a payment channel from " + object + ": " + e);
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		for (DragonPaymentChannelBase channel : m_channels) {
			channel.onCreate(savedInstanceState);
		}
	}

	public void onDestory() {
		for (DragonPaymentChannelBase channel : m_channels) {
			channel.onDestroy();
		}
	}

	public void onStart() {
		for (DragonPaymentChannelBase channel : m_channels) {
			channel.onStart();
		}
	}

	public void onStop() {
		for (DragonPaymentChannelBase channel : m_channels) {
			channel.onStop();
		}
	}

	public void onPause() {
		for (DragonPaymentChannelBase channel : m_channels) {
			channel.onPause();
		}
	}

	public void onResume() {
		for (DragonPaymentChannelBase channel : m_channels) {
			channel.onResume();
		}
	}

	/** Stops at the first channel that handles the result. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (DragonPaymentChannelBase channel : m_channels) {
			if (channel.onActivityResult(requestCode, resultCode, data)) {
				return;
			}
		}
	}

	public void onNewIntent(Intent intent) {
		for (DragonPaymentChannelBase channel : m_channels) {
			channel.onNewIntent(intent);
		}
	}

	public void requestProducts(String[] skuArray) {
		if (m_selected == null) {
			Log.e(TAG, "requestProducts: no payment channel selected");
			return;
		}
		m_selected.requestProducts(skuArray);
	}

	public void purchase(String productId) {
		if (m_selected == null) {
			Log.e(TAG, "purchase: no payment channel selected");
			return;
		}
		m_selected.purchase(productId);
	}

	public void consume(String purchaseId) {
		if (m_selected == null) {
			Log.e(TAG, "consume: no payment channel selected");
			return;
		}
		m_selected.consume(purchaseId);
	}

	public void getUnverifiedReceiptList() {
		if (m_selected == null) {
			Log.e(TAG, "getUnverifiedReceiptList: no payment channel selected");
			return;
		}
		m_selected.getUnverifiedReceiptList();
	}

	// DragonPaymentListener: every result goes to the game

	public void onReceiveProducts(int code, List<DragonPaymentSkuData> products, String message) {
		try {
			JSONArray array = new JSONArray();
			if (products != null) {
				for (DragonPaymentSkuData product : products) {
					JSONObject item = new JSONObject();
					item.put("sku", text(product.sku));
					item.put("title", text(product.title));
					item.put("price", text(product.price));
					item.put("description", text(product.description));
					array.put(item);
				}
			}
			JSONObject json = result(code, message);
			json.put("products", array);
			sendToGame("onReceiveProducts", json);
		} catch (JSONException e) {
			Log.e(TAG, "onReceiveProducts: " + e.getMessage());
		}
	}

	public void onPurchaseFinished(int code, DragonPaymentPurchaseData purchase, String message) {
		try {
			JSONObject json = result(code, message);
			json.put("purchase", purchaseJson(purchase));
			sendToGame("onPurchaseFinished", json);
		} catch (JSONException e) {
			Log.e(TAG, "onPurchaseFinished: " + e.getMessage());
		}
	}

	public void onConsume(int code, String message) {
		try {
			sendToGame("onConsume", result(code, message));
		} catch (JSONException e) {
			Log.e(TAG, "onConsume: " + e.getMessage());
		}
	}

	public void onGetUnverifiedReceiptList(List<DragonPaymentPurchaseData> receipts, String message) {
		try {
			JSONObject json = new JSONObject();
			json.put("message", text(message));
			json.put("receipts", purchaseArray(receipts));
			sendToGame("onGetUnverifiedReceiptList", json);
		} catch (JSONException e) {
			Log.e(TAG, "onGetUnverifiedReceiptList: " + e.getMessage());
		}
	}

	public void onGetSubscriptionList(List<DragonPaymentPurchaseData> subscriptions, String message) {
		try {
			JSONObject json = new JSONObject();
			json.put("message", text(message));
			json.put("subscriptions", purchaseArray(subscriptions));
			sendToGame("onGetSubscriptionList", json);
		} catch (JSONException e) {
			Log.e(TAG, "onGetSubscriptionList: " + e.getMessage());
		}
	}

	private JSONObject result(int code, String message) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("code", code);
		json.put("message", text(message));
		return json;
	}

	private JSONArray purchaseArray(List<DragonPaymentPurchaseData> purchases) throws JSONException {
		JSONArray array = new JSONArray();
		for (DragonPaymentPurchaseData purchase : purchases) {
			array.put(purchaseJson(purchase));
		}
		return array;
	}

	// Unset fields are sent as empty strings.
	private JSONObject purchaseJson(DragonPaymentPurchaseData purchase) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("purchaseId", text(purchase.purchaseId));
		json.put("signature", text(purchase.signature));
		json.put("productId", text(purchase.productId));
		json.put("receipt", text(purchase.receipt));
		return json;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private void sendToGame(String eventName, JSONObject json) {
		Log.d(TAG, eventName + ": " + json);
		DragonSDK.SendJsEvent(eventName, json.toString());
	}
}
