/*
 * Declares what a tracking provider implements: one method per activity lifecycle step, from
 * onCreate with its saved state bundle to onDestroy, plus event calls for social login, purchase
 * with revenue and currency, level record, a named event with string info, and a user property.
 */
package com.galrinor.tracking;

import android.os.Bundle;

import java.util.Map;

/**
 * The lifecycle and event calls that DragonTrackingManager hands to every registered provider.
 */
public interface ITrackingProvider {

	void onCreate(Bundle savedInstanceState);

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onEventSocialLogin(String socialUserId, String androidId);

	void onEventPurchase(String productId, String transactionId, float revenue, String currency, String socialUserId, String androidId);

	void onEventLevelRecord(String levelId, String socialUserId, String androidId);

	void onEventCommon(String eventId, Map<String, String> info);

	void setUserProperty(String propertyName, String propertyValue);
}
