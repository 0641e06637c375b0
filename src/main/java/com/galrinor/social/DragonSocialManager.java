/*
 * Forwards the activity's callbacks to the social SDK adapters through one lazily created shared
 * instance that owns the adapter list. Each callback is passed on by looping over that list. An
 * adapter only gets the callbacks made after it was added, so one added after onCreate never sees
 * onCreate.
 */
package com.galrinor.social;

import android.content.Intent;
import android.os.Bundle;

import com.galrinor.dragonsdk.DalbeNixListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the activity's lifecycle, results and new intents to each registered social adapter, in
 * registration order.
 */
public class DragonSocialManager {

	private static DragonSocialManager mInstance = null;

	private final List<DragonSocialSDKAdapter> m_adapters = new ArrayList<DragonSocialSDKAdapter>();

	private DragonSocialManager() {
	}

	/**
	 * Builds the instance on the first call and returns that same one afterwards, so every caller
	 * shares one adapter list.
	 */
	public static DragonSocialManager getInstance() {
		if (null == mInstance) {
			mInstance = new DragonSocialManager();
		}
		return mInstance;
	}

	// The adapters post nothing to the game, so the listener is not kept.
	public void setGameListener(DalbeNixListener listener) {
	}

	public void RegisterSocialManager(DragonSocialSDKAdapter adapter) {
		// Duplicates are not checked, so an adapter added twice gets every callback twice.
		m_adapters.add(adapter);
	}

	public void onCreate(Bundle savedInstanceState) {
		for (DragonSocialSDKAdapter adapter : m_adapters) {
			adapter.onCreate(savedInstanceState);
		}
	}

	public void onStart() {
		for (DragonSocialSDKAdapter adapter : m_adapters) {
			adapter.onStart();
		}
	}

	public void onResume() {
		for (DragonSocialSDKAdapter adapter : m_adapters) {
			adapter.onResume();
		}
	}

	public void onPause() {
		for (DragonSocialSDKAdapter adapter : m_adapters) {
			adapter.onPause();
		}
	}

	public void onStop() {
		for (DragonSocialSDKAdapter adapter : m_adapters) {
			adapter.onStop();
		}
	}

	public void onDestroy() {
		for (DragonSocialSDKAdapter adapter : m_adapters) {
			adapter.onDestroy();
		}
	}

	/**
	 * Every adapter gets every result, whatever its requestCode; each one is left to pick out its
	 * own request codes.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (DragonSocialSDKAdapter adapter : m_adapters) {
			adapter.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onNewIntent(Intent intent) {
		for (DragonSocialSDKAdapter adapter : m_adapters) {
			adapter.onNewIntent(intent);
		}
	}
}
