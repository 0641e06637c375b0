/*
 * Configures the Google Play payment channel: it names DragonPaymentChannelGooglePlay as the
 * channel class and carries google_public_key, which that class passes to IabHelper.
 */
package com.galrinor.payment;

import com.galrinor.paymentsmall.DragonPaymentChannelConfig;

public class DragonPaymentChannelConfigGooglePlay extends DragonPaymentChannelConfig {

	public String google_public_key;

	public DragonPaymentChannelConfigGooglePlay()
	{
		channel_class_name = "com.galrinor.payment.DragonPaymentChannelGooglePlay";
		type = "google_play";
		selected = false;
	}
}
