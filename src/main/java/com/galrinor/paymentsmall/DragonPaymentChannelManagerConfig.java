package com.galrinor.paymentsmall;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel configs the activity supplies, each a DragonPaymentChannelConfig (Object so that
 * BaseMain.createObjectFromJson results can be added); the manager creates one channel per config.
 */
public class DragonPaymentChannelManagerConfig {
	public List<Object> channels = new ArrayList<Object>();
}
