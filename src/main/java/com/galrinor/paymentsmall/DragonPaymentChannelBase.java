package com.galrinor.paymentsmall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A store's payment channel. DragonPaymentChannelManager creates it from its config's
 * channel_class_name (so it needs a public no-argument constructor), calls init, then forwards the
 * lifecycle and, for the selected channel, the payment calls. Results go to the listener given to
 * init.
 */
public abstract class DragonPaymentChannelBase {

	protected int m_paymentChannel;

	public void SetPaymentChannel(int paymentChannel) {
		m_paymentChannel = paymentChannel;
	}

	public abstract void init(DragonPaymentChannelConfig config, Activity context, DragonPaymentListener listener);

	public abstract void onCreate(Bundle savedInstanceState);

	public abstract void onDestroy();

	public abstract void onStart();

	public abstract void onStop();

	public abstract void onPause();

	public abstract void onResume();

	/** Returns whether the channel handled the result. */
	public abstract boolean onActivityResult(int requestCode, int resultCode, Intent intent);

	public abstract void onNewIntent(Intent intent);

	public abstract void requestProducts(String[] skuArray);

	public abstract void purchase(String strSku);

	public abstract void consume(String purchaseId);

	public abstract void getUnverifiedReceiptList();

	public abstract DragonPaymentChannelConfig getConfig();

	public abstract String getPaymentChannelName();
}
