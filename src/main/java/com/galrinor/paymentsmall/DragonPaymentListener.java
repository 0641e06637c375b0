package com.galrinor.paymentsmall;

import java.util.List;

/**
 * Results of a payment channel. code 0 is success; the other codes are the channel's.
 */
public interface DragonPaymentListener {

	void onReceiveProducts(int code, List<DragonPaymentSkuData> products, String message);

	void onPurchaseFinished(int code, DragonPaymentPurchaseData purchase, String message);

	void onConsume(int code, String message);

	void onGetUnverifiedReceiptList(List<DragonPaymentPurchaseData> receipts, String message);

	void onGetSubscriptionList(List<DragonPaymentPurchaseData> subscriptions, String message);
}
