package com.galrinor.payment.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's billing service. Every listener is called on the main looper after the
 * call has returned, and not at all once dispose() ran. Calls before a successful setup throw
 * IllegalStateException.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	// Codes of the helper itself; the store's own codes are 0 (success) and up.
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_ITEM_ALREADY_OWNED = -1011;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private Context mContext;
	private InAppBillingService mService = null;
	private boolean mSetupDone = false;
	private boolean mDisposed = false;
	private boolean mDebugLog = false;
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	// The purchase flow waiting for the store's answer
	private OnIabPurchaseFinishedListener mPurchaseListener = null;
	private int mPurchaseRequestCode;
	private String mPurchaseSku;
	private String mPurchaseType;

	/**
	 * The store stand-in signs no purchase, so the key is not used for a signature check; a
	 * purchase counts only when the store answers it paid for the SKU that was asked for.
	 */
	public IabHelper(Activity activity, String base64PublicKey) {
		mContext = activity.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** Binds to the store and reports whether it sells in-app items. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		if (mDisposed || mService != null) {
			throw new IllegalStateException("IabHelper is disposed or already set up");
		}
		logDebug("Starting in-app billing setup.");
		mService = InAppBillingService.bind(mContext);
		final int response = mService.isBillingSupported("inapp");
		post(new Runnable() {
			public void run() {
				if (response == InAppBillingService.RESULT_OK) {
					mSetupDone = true;
					listener.onIabSetupFinished(new IabResult(response, "Setup successful."));
				}
				else {
					listener.onIabSetupFinished(new IabResult(response, "Billing is not available, store response " + response));
				}
			}
		});
	}

	/**
	 * Owned purchases of both types, and with querySkuDetails the details of moreItemSkus as in-app
	 * items and of moreSubsSkus as subscriptions (SKUs the store does not sell are left out).
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		final Inventory inv = new Inventory();
		IabResult result = new IabResult(InAppBillingService.RESULT_OK, "Inventory refresh successful.");
		try {
			for (String type : new String[] { "inapp", "subs" }) {
				Bundle owned = mService.getPurchases(type);
				ArrayList<String> data = owned.getStringArrayList(InAppBillingService.PURCHASE_DATA_LIST);
				ArrayList<String> signatures = owned.getStringArrayList(InAppBillingService.DATA_SIGNATURE_LIST);
				for (int i = 0; i < data.size(); i++) {
					inv.addPurchase(new Purchase(type, data.get(i), signatures.get(i)));
				}
			}
			if (querySkuDetails) {
				addSkuDetails(inv, "inapp", moreItemSkus);
				addSkuDetails(inv, "subs", moreSubsSkus);
			}
		} catch (JSONException e) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad response from the store: " + e.getMessage());
		}
		logDebug("queryInventory: " + result);
		final IabResult finalResult = result;
		post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(finalResult, finalResult.isSuccess() ? inv : null);
			}
		});
	}

	private void addSkuDetails(Inventory inv, String type, List<String> skus) throws JSONException {
		if (skus == null || skus.isEmpty()) {
			return;
		}
		for (String json : mService.getSkuDetails(type, skus)) {
			inv.addSkuDetails(new SkuDetails(json));
		}
	}

	/**
	 * Asks the store to sell sku. Its answer comes back as the flow's activity result, through
	 * handleActivityResult with requestCode. oldSkus are the subscriptions a new one replaces.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, final int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		if (mPurchaseListener != null) {
			throw new IllegalStateException("Purchase of " + mPurchaseSku + " is still in progress");
		}
		logDebug("Buying " + sku + " as " + itemType);
		mPurchaseListener = listener;
		mPurchaseRequestCode = requestCode;
		mPurchaseSku = sku;
		mPurchaseType = itemType;
		mService.buy(sku, itemType, oldSkus, extraData, new InAppBillingService.BuyListener() {
			public void onBuyAnswered(int resultCode, Intent data) {
				handleActivityResult(requestCode, resultCode, data);
			}
		});
	}

	/**
	 * Finishes the purchase flow waiting for requestCode and returns true; false for any other
	 * result. Only a paid answer carrying a purchase of the requested SKU is a success.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mDisposed || mPurchaseListener == null || requestCode != mPurchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;

		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(InAppBillingService.RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
		logDebug("Purchase answer: result " + resultCode + ", store response " + response);
		if (resultCode == Activity.RESULT_CANCELED || response == InAppBillingService.RESULT_USER_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User cancelled the purchase of " + mPurchaseSku), null);
			return true;
		}
		if (response == InAppBillingService.RESULT_ITEM_ALREADY_OWNED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ITEM_ALREADY_OWNED, "Item already owned: " + mPurchaseSku), null);
			return true;
		}
		if (resultCode != Activity.RESULT_OK || response != InAppBillingService.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase of " + mPurchaseSku + " failed, store response " + response), null);
			return true;
		}

		String purchaseData = data.getStringExtra(InAppBillingService.PURCHASE_DATA);
		Purchase purchase = null;
		try {
			if (purchaseData != null) {
				purchase = new Purchase(mPurchaseType, purchaseData, data.getStringExtra(InAppBillingService.DATA_SIGNATURE));
			}
		} catch (JSONException e) {
			Log.e(TAG, "Bad purchase data: " + e.getMessage());
		}
		if (purchase == null || !purchase.getSku().equals(mPurchaseSku)) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "The store sent no purchase of " + mPurchaseSku), null);
			return true;
		}
		listener.onIabPurchaseFinished(new IabResult(InAppBillingService.RESULT_OK, "Purchase successful."), purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		int response = mService.consume(purchase.getToken());
		final IabResult result = response == InAppBillingService.RESULT_OK
				? new IabResult(response, "Consumed " + purchase.getSku())
				: new IabResult(response, "Consuming " + purchase.getSku() + " failed, store response " + response);
		logDebug("consume: " + result);
		post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/** Unbinds from the store; pending answers are dropped. */
	public void dispose() {
		logDebug("Disposing.");
		mDisposed = true;
		mSetupDone = false;
		mService = null;
		mPurchaseListener = null;
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IabHelper is not set up, can't " + operation);
		}
	}

	private void post(final Runnable task) {
		mMainHandler.post(new Runnable() {
			public void run() {
				if (!mDisposed) {
					task.run();
				}
			}
		});
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
