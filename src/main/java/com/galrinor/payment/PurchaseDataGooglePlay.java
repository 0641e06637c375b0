/*
 * Copies the order id, signature, SKU and original JSON from a billing Purchase into the shared
 * purchase-data fields. With null info none are assigned, and the failure paths pass null this
 * way.
 */
package com.galrinor.payment;

import com.galrinor.payment.utils.Purchase;
import com.galrinor.paymentsmall.DragonPaymentPurchaseData;

public class PurchaseDataGooglePlay extends DragonPaymentPurchaseData {

    public PurchaseDataGooglePlay(Purchase info)
    {
    	if(info != null)
    	{
	    	purchaseId = info.getOrderId();
	    	signature = info.getSignature();
	    	productId = info.getSku();
	    	receipt = info.getOriginalJson();
    	}
    }
}
