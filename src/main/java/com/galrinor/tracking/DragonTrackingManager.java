/*
 * Fans lifecycle calls and tracking events out from one singleton to the registered providers. A
 * provider receives only the calls made after it is registered: one added after onCreate never
 * gets onCreate, so AdjustTrackingProvider would skip Adjust.onCreate. The providers run one after
 * another on the caller's thread, so an exception from one ends the loop and the providers after
 * it get nothing.
 */
package com.galrinor.tracking;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hands every lifecycle and event call to each registered provider, in registration order.
 */
public class DragonTrackingManager {

	/**
	 * Assigned only in getInstance and never cleared, so registered providers stay for the life of
	 * the process.
	 */
	private static DragonTrackingManager mInstance = null;

	/**
	 * Has no duplicate check and no removal: a provider registered twice receives every call
	 * twice.
	 */
	private final List<ITrackingProvider> mProviders = new ArrayList<ITrackingProvider>();

	private DragonTrackingManager() {
	}

	/**
	 * The instance is created lazily without locking, so the first call should come from one
	 * thread.
	 */
	public static DragonTrackingManager getInstance() {
		if (null == mInstance) {
			mInstance = new DragonTrackingManager();
		}
		return mInstance;
	}

	public void RegisterTrackingProvider(ITrackingProvider provider) {
		mProviders.add(provider);
	}

	public void onCreate(Bundle savedInstanceState) {
		for (ITrackingProvider provider : mProviders) {
			provider.onCreate(savedInstanceState);
		}
	}

	public void onStart() {
		for (ITrackingProvider provider : mProviders) {
			provider.onStart();
		}
	}

	public void onResume() {
		for (ITrackingProvider provider : mProviders) {
			provider.onResume();
		}
	}

	public void onPause() {
		for (ITrackingProvider provider : mProviders) {
			provider.onPause();
		}
	}

	public void onStop() {
		for (ITrackingProvider provider : mProviders) {
			provider.onStop();
		}
	}

	public void onDestroy() {
		for (ITrackingProvider provider : mProviders) {
			provider.onDestroy();
		}
	}

	public void onEventSocialLogin(String socialUserId, String androidId) {
		for (ITrackingProvider provider : mProviders) {
			provider.onEventSocialLogin(socialUserId, androidId);
		}
	}

	/**
	 * Every provider gets the same float; AdjustTrackingProvider converts it through its decimal
	 * string itself.
	 */
	public void onEventPurchase(String productId, String transactionId, float revenue, String currency, String socialUserId, String androidId) {
		for (ITrackingProvider provider : mProviders) {
			provider.onEventPurchase(productId, transactionId, revenue, currency, socialUserId, androidId);
		}
	}

	public void onEventLevelRecord(String levelId, String socialUserId, String androidId) {
		for (ITrackingProvider provider : mProviders) {
			provider.onEventLevelRecord(levelId, socialUserId, androidId);
		}
	}

	/**
	 * info is passed on as given, possibly null; AdjustTrackingProvider then adds no callback
	 * parameters.
	 */
	public void onEventCommon(String eventId, Map<String, String> info) {
		for (ITrackingProvider provider : mProviders) {
			provider.onEventCommon(eventId, info);
		}
	}

	public void setUserProperty(String propertyName, String propertyValue) {
		for (ITrackingProvider provider : mProviders) {
			provider.setUserProperty(propertyName, propertyValue);
		}
	}
}
