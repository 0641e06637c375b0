/*
 * Adapts Google Play in-app billing, through IabHelper, to DragonPaymentChannelBase and reports
 * outcomes to a DragonPaymentListener as numeric codes. Calls must come in order. init stores the
 * config, activity and listener, and onCreate builds the helper and starts asynchronous setup,
 * which sets mSetupDone. requestProducts then queries inventory; its callback fills skuAllMap and
 * the purchase and subscription maps and sets mReceivedProducts. Only then can purchase launch a
 * flow, whose result returns through onActivityResult to mPurchaseFinishedListener. consume finds
 * a recorded purchase by order id and finishes through mConsumeFinishedListener.
 */
package com.galrinor.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.galrinor.payment.utils.IabHelper;
import com.galrinor.payment.utils.IabResult;
import com.galrinor.payment.utils.Inventory;
import com.galrinor.payment.utils.Purchase;
import com.galrinor.payment.utils.SkuDetails;
import com.galrinor.paymentsmall.DragonPaymentChannelBase;
import com.galrinor.paymentsmall.DragonPaymentChannelConfig;
import com.galrinor.paymentsmall.DragonPaymentListener;
import com.galrinor.paymentsmall.DragonPaymentPurchaseData;
import com.galrinor.paymentsmall.DragonPaymentSkuData;
import com.galrinor.paymentsmall.utils.ReceiptRecords;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DragonPaymentChannelGooglePlay extends DragonPaymentChannelBase {

	public static String TAG = "DragonPaymentGooglePlay";	
	private static String KEY = "YOUR_KEY_HERE";

	protected String m_strPublicKey;
	protected String m_strAndroidId;

	protected Activity m_activity;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs this object.
	 */
	protected Handler m_handler = new Handler();
	protected DragonPaymentChannelConfigGooglePlay m_config;
	protected DragonPaymentListener m_listener;

    protected ReceiptRecords m_receipts = null;

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 999;

	// The helper object
	protected IabHelper mHelper = null;
	/**
	 * Set only by a successful setup callback; while it is false, requestProducts and purchase
	 * answer with code 3.
	 */
	protected boolean mSetupDone = false;
	/**
	 * Set by a successful inventory query; purchase answers with code 4 until then.
	 */
	protected boolean mReceivedProducts = false;
	protected String mSetupFailReason = "";

	/**
	 * Keyed by order id and holds non-subscription purchases awaiting consume. Queries and
	 * purchases add to it, and only consume callbacks remove from it.
	 */
	private Map<String, Purchase> skuPurchaseMap = new HashMap<String, Purchase>();
	/**
	 * Keyed by SKU and rebuilt from scratch on each inventory query.
	 */
	private Map<String, Purchase> skuSubscriptionMap = new HashMap<String, Purchase>();
	/**
	 * Keyed by SKU; purchase reads the SKU type from here, so only SKUs returned by a query can be
	 * bought.
	 */
	private Map<String, SkuDetails> skuAllMap = new HashMap<String, SkuDetails>();


	// Receive received products
	IabHelper.QueryInventoryFinishedListener mRequestProductListener = new IabHelper.QueryInventoryFinishedListener() {

		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			try
			{
				Log.d(TAG, "mRequestProductFinished");
				// A failed query reports code 1 with no products and leaves mReceivedProducts and
				// the maps unchanged.
				if (result.isFailure() || inv == null) {
					// handle error here
					Log.e(TAG, result.toString());
					m_listener.onReceiveProducts(1, null, result.toString());
				}
				else {
					Log.d(TAG, "mRequestProductFinished: mReceivedProducts = true");
					mReceivedProducts = true;
					Map<String, SkuDetails> map = inv.getAllSkuDetails(); //getProducts
					List<DragonPaymentSkuData> productDatas = new ArrayList<DragonPaymentSkuData>();
					for(Map.Entry<String,SkuDetails> entry : map.entrySet()) {
						Log.d(TAG, "onQueryInventoryFinished: sku:" + entry.getKey());
						SkuDetails skuDetails = entry.getValue();
						productDatas.add(new DragonPaymentSkuData(skuDetails.getSku(),skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getDescription()));
						skuAllMap.put(skuDetails.getSku(), skuDetails);
					}

					m_listener.onReceiveProducts(0, productDatas, "");

					//Query verify product
					List<Purchase> allPurchase = inv.getAllPurchases();
					List<DragonPaymentPurchaseData> purchaseDatas = new ArrayList<DragonPaymentPurchaseData>();
					List<DragonPaymentPurchaseData> subscriptionDatas = new ArrayList<DragonPaymentPurchaseData>();
					skuSubscriptionMap.clear();
					for(Purchase purchase : allPurchase){
						//Subscriptions are reported separately from other purchases
						if (purchase.getItemType().equals("subs")) {
							subscriptionDatas.add(CreatePurchase(purchase));
							skuSubscriptionMap.put(purchase.getSku(), purchase);
						}
						else {
							purchaseDatas.add(CreatePurchase(purchase));
							skuPurchaseMap.put(purchase.getOrderId(), purchase);
						}
					}
					m_listener.onGetUnverifiedReceiptList(purchaseDatas, "");
					m_listener.onGetSubscriptionList(subscriptionDatas, "");
					Log.d(TAG, "Query inventory finished, inventory has " + allPurchase.size() + " purchases");
				}
			}
			catch(Exception ex)
			{
				Log.e(TAG, ex.getMessage());
				ex.printStackTrace();
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			try
			{
				Log.i(TAG, "onIabPurchaseFinished result:" + result.isFailure());
				if (result.isFailure()) {
					// Handle error
					int retCode = 1;
					// Codes are 1 for a generic failure, 2 for user cancelled and 5 for already
					// owned. info may be null here, and CreatePurchase accepts that.
					if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED)
					{
						retCode = 2;
					}
					else if (result.getResponse() == IabHelper.IABHELPER_ITEM_ALREADY_OWNED) {
						retCode = 5;
					}
					m_listener.onPurchaseFinished(retCode, CreatePurchase(info), result.getMessage());
					return;
				}
				else
				{
					m_listener.onPurchaseFinished(0, CreatePurchase(info), result.getMessage());

					// Only non-subscription purchases are recorded for consume; a new subscription
					// reaches skuSubscriptionMap only on the next inventory query.
					if (info.getItemType().equals("subs")) {
						Log.i(TAG, "You have subscribe sku " + info.getSku());
					}
					else {
						//Record Purchase if it's consumable product
						skuPurchaseMap.put(info.getOrderId(), info);
					}
				}
			}
			catch(Exception ex)
			{
				Log.e(TAG, ex.getMessage());
				m_listener.onPurchaseFinished(1, CreatePurchase(null), ex.getMessage());
			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			try
			{
				if (result.isSuccess()) {
					m_listener.onConsume(0, result.getMessage());
				}
				else {
					// handle error
					m_listener.onConsume(1, result.getMessage());

				}
				// The order id is dropped whether or not consumption succeeded, so consume cannot
				// retry it until a new query records it again.
				skuPurchaseMap.remove(purchase.getOrderId());
			}
			catch (Exception ex)
			{
				Log.e(TAG, ex.getMessage());
			}
		}
	};

	public DragonPaymentChannelGooglePlay()
	{
		SetPaymentChannel(10000);
	}

	public void init(DragonPaymentChannelConfig config, Activity context, DragonPaymentListener listener) {
		Log.d(TAG, "Google Play IAP plugin init");

		m_config = (DragonPaymentChannelConfigGooglePlay)config;
		m_strPublicKey = m_config.google_public_key;
		m_strAndroidId = m_config.device_id;

		m_activity = context;
		m_listener = listener;

		m_receipts = new ReceiptRecords(context, "googleplay_receipts");

	}

	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "Google Play IAP plugin onCreate");

		try {
			mHelper = new IabHelper(m_activity, m_strPublicKey);
			mHelper.enableDebugLogging(true);

			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "onIabSetupFinished: " + result);
					if (!result.isSuccess()) {
						// 初始化过程出错！
						Log.e(TAG, "Problem setting up in-app billing: " + result);
						// mSetupDone stays false, and this reason is appended to the code-3
						// messages from requestProducts and purchase.
						mSetupFailReason = result.getMessage();
						return;
					}

					// 在销毁之后收到的消息，可以丢弃
					if (mHelper == null)
						return;
					mSetupDone = true;

					Log.d(TAG, "Setup successful. Querying inventory.");
				}
			});
		}
		catch(Exception e)
		{
			if( e != null ) {
				Log.e(TAG, "Error in setup Google InApp Billing: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public void onDestroy() {
		if (mHelper != null)
		{
			try {
				mHelper.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Once mHelper is cleared, a setup callback that arrives later returns before setting
		// mSetupDone.
		mHelper = null;
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onPause() {

	}

	public void onResume() {
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
		// Needs mHelper, which exists only from onCreate until onDestroy; returns the helper's
		// answer unchanged.
		return mHelper.handleActivityResult(requestCode, resultCode, intent);
	}

	public void onNewIntent(Intent intent) {
	}

	public void requestProducts(final String[] skuArray) {
		Log.d(TAG, "google RequestProducts");
		if(! mSetupDone)
		{
			m_listener.onReceiveProducts(3, null, "google play payment is not yet setup done!" + mSetupFailReason);
		}
		else if (skuArray == null || skuArray.length == 0) {
			m_listener.onReceiveProducts(1, null, "sku array is null");
		}
		else {
			// The query is posted to m_handler rather than run in place; any exception it throws
			// is reported as code 1.
			m_handler.post(new Runnable() {
				public void run() {
					try {
						List<String> additionalSkuList = new ArrayList<String>();
						for (int i = 0; i < skuArray.length; i++)
						{
							additionalSkuList.add(skuArray[i]);
						}
						// The same SKU list is passed for both SKU list arguments.
						mHelper.queryInventoryAsync(true, additionalSkuList, additionalSkuList, mRequestProductListener);
					} catch (Exception ex) {
						Log.e(TAG, "Error:" + ex.getMessage());
						m_listener.onReceiveProducts(1, null, ex.getMessage());
					}
				}
			});
		}
	}

	public void purchase(final String strSku) {
		if(! mSetupDone)
		{
			m_listener.onPurchaseFinished(3, CreatePurchase(null), "google play payment is not yet setup done!" + mSetupFailReason);
		}
		else if(! mReceivedProducts)
		{
			Log.e(TAG, "Not received products");
			m_listener.onPurchaseFinished(4, CreatePurchase(null), "no available SKU");
		}
		else {
			String payload = "simple_payload";
			Log.e(TAG, "Purchase: " + strSku);
			try {
				//Get sku type
				SkuDetails skuDetails = skuAllMap.get(strSku);
				// A SKU missing from skuAllMap leaves skuDetails null, so this throws; the catch
				// then shows a retry toast and reports code 1.
				String purchaseType = skuDetails.getType();
				List<String> oldSkus = null;
				if (purchaseType.equals("subs")) {
					Purchase record = skuSubscriptionMap.get(strSku);
					if (record != null) {
						//Subscription can't purchase repeatly.
						Log.e(TAG, "[Purchase Error] has owned the subscription : " + strSku);
						m_listener.onPurchaseFinished(1, CreatePurchase(null), "repeat SKU");
						return;
					}
					else {
						// Every owned subscription SKU is passed as oldSkus; for other item types
						// oldSkus stays null.
						oldSkus = new ArrayList<String>();
						for(Map.Entry<String, Purchase> entry : skuSubscriptionMap.entrySet()){
							oldSkus.add(entry.getValue().getSku());
						}
					}
				}
				mHelper.launchPurchaseFlow(m_activity, strSku, purchaseType, oldSkus, RC_REQUEST, mPurchaseFinishedListener, payload);
				Log.d(TAG, "Purchase " + strSku + "launchPurchaseFlow ok");
			} catch (Exception ex) {
				Log.e(TAG, "Purchase: " + strSku + " failed \n");
				ex.printStackTrace();
				Toast.makeText(m_activity, "Please retry in a few seconds.",
						Toast.LENGTH_SHORT).show();
				m_listener.onPurchaseFinished(1, CreatePurchase(null), ex.getMessage());
			}
		}
	}

	public void consume(String purchaseId) {

		try {
			Log.d(TAG, "consume: " + purchaseId);
			Purchase purchase = skuPurchaseMap.get(purchaseId);
			// An unknown id only logs an error; the listener gets no onConsume call.
			if (purchase != null) mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			else Log.e(TAG, "consume error, can not find purchaseId:" + purchaseId);

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
	}

	public void getUnverifiedReceiptList() {
	}

	public DragonPaymentChannelConfig getConfig() {
		return m_config;
	}

	public String getPaymentChannelName() {
		return "GooglePlay";
	}

	private DragonPaymentPurchaseData CreatePurchase(Purchase info)
	{
		// Wraps the helper's Purchase in the listener-facing type; null is accepted.
		return new PurchaseDataGooglePlay(info);
	}
}
