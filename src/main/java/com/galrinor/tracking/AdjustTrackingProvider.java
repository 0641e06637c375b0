package com.galrinor.tracking;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.galrinor.Config;
import com.galrinor.dragonsdk.DragonLog;

import java.util.Map;

/**
 * Tracks through Adjust. Each event goes out under the token that the event key maps to in
 * eventTokens ("social_login", "purchase", "level_record", or the id of a common event); an
 * event whose key has no token is not tracked.
 */
public class AdjustTrackingProvider implements ITrackingProvider {

	private static final String TAG = "AdjustTrackingProvider";

	private final Context m_context;
	private final Map<String, String> m_eventTokens;

	public AdjustTrackingProvider(Context context, Map<String, String> eventTokens) {
		m_context = context;
		m_eventTokens = eventTokens;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sandbox follows the same manifest key that makes BaseMain show "Adjust is in SandBox".
		String environment = "sandbox".equals(getGameEnvironment())
				? AdjustConfig.ENVIRONMENT_SANDBOX
				: AdjustConfig.ENVIRONMENT_PRODUCTION;
		Adjust.onCreate(new AdjustConfig(m_context, Config.adjustAppToken, environment));
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
		Adjust.onResume();
	}

	@Override
	public void onPause() {
		Adjust.onPause();
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onEventSocialLogin(String socialUserId, String androidId) {
		AdjustEvent event = createEvent("social_login");
		if (event != null) {
			event.addCallbackParameter("social_user_id", socialUserId);
			event.addCallbackParameter("android_id", androidId);
			Adjust.trackEvent(event);
		}
	}

	@Override
	public void onEventPurchase(String productId, String transactionId, float revenue, String currency, String socialUserId, String androidId) {
		AdjustEvent event = createEvent("purchase");
		if (event != null) {
			// Through the decimal string, so 0.99f is tracked as 0.99 and not 0.9900000095367432.
			event.setRevenue(Double.parseDouble(Float.toString(revenue)), currency);
			event.setOrderId(transactionId);
			event.addCallbackParameter("product_id", productId);
			event.addCallbackParameter("social_user_id", socialUserId);
			event.addCallbackParameter("android_id", androidId);
			Adjust.trackEvent(event);
		}
	}

	@Override
	public void onEventLevelRecord(String levelId, String socialUserId, String androidId) {
		AdjustEvent event = createEvent("level_record");
		if (event != null) {
			event.addCallbackParameter("level_id", levelId);
			event.addCallbackParameter("social_user_id", socialUserId);
			event.addCallbackParameter("android_id", androidId);
			Adjust.trackEvent(event);
		}
	}

	@Override
	public void onEventCommon(String eventId, Map<String, String> info) {
		AdjustEvent event = createEvent(eventId);
		if (event != null) {
			if (info != null) {
				for (Map.Entry<String, String> entry : info.entrySet()) {
					event.addCallbackParameter(entry.getKey(), entry.getValue());
				}
			}
			Adjust.trackEvent(event);
		}
	}

	@Override
	public void setUserProperty(String propertyName, String propertyValue) {
		// Adjust has no user properties; a session callback parameter goes out with every later
		// event instead.
		Adjust.addSessionCallbackParameter(propertyName, propertyValue);
	}

	// Returns null, with a log line, when the key has no event token.
	private AdjustEvent createEvent(String eventKey) {
		String token = m_eventTokens.get(eventKey);
		if (token == null) {
			DragonLog.print(TAG, "no Adjust event token for " + eventKey + ", event not tracked");
			return null;
		}
		return new AdjustEvent(token);
	}

	private String getGameEnvironment() {
		try {
			ApplicationInfo ai = m_context.getPackageManager().getApplicationInfo(m_context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData != null ? ai.metaData.getString("GameEnvironment") : null;
		} catch (PackageManager.NameNotFoundException e) {
			DragonLog.print(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
			return null;
		}
	}
}
