package com.galrinor.paymentsmall;

/**
 * Base of the per-store channel configs. channel_class_name is the full name of the channel class
 * DragonPaymentChannelManager creates for this config; the selected channel serves the payment
 * calls. device_id is handed to the channel with the config.
 */
public class DragonPaymentChannelConfig {
	public String channel_class_name;
	public String type;
	public boolean selected;
	public String device_id;
}
