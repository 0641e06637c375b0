package com.galrinor.paymentsmall;

/**
 * A purchase as the game gets it; fields a channel does not set stay null.
 */
public class DragonPaymentPurchaseData {
	public String purchaseId;
	public String signature;
	public String productId;
	public String receipt;
}
