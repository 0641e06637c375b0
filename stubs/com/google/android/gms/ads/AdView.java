// Stand-in for Google Mobile Ads' AdView: a banner view that loads on the main looper, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
	private String m_adUnitId = null;
	private AdSize m_adSize = null;
	private AdListener m_listener = null;

	public AdView(Context context) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		m_listener = listener;
	}

	public void setAdSize(AdSize adSize) {
		m_adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		m_adUnitId = adUnitId;
	}

	/** The banner takes its ad size in dp, once one is set. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (m_adSize == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (m_adSize.m_width * density), (int) (m_adSize.m_height * density));
	}

	/** Answers loaded, or failed when the ad unit id is empty, once the call has returned. */
	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (m_adUnitId == null || m_adUnitId.isEmpty()) {
					m_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					return;
				}
				m_listener.onAdLoaded();
			}
		});
	}
}
