/*
 * Adapts the Millennial Media InterstitialAd to the base controller. The constructor creates an
 * instance for the placement and registers itself as its listener. Caching and showing both do
 * nothing when ads are disabled or no instance exists. Load, failure, close and click forward to
 * the base class; the show, show-failure, left-application and expiry events are ignored.
 */
package com.dalbenix.ad;

import android.content.Context;

import com.galrinor.ad.DragonAdManager;
import com.galrinor.ad.InterstitialViewManager;
import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMException;

public class AolInterstitialViewController extends InterstitialViewControllerBase implements InterstitialAd.InterstitialListener {
	
	private Context m_context = null;
	private String m_placementId = null;
	private InterstitialAd m_interstitialAd = null;

	public AolInterstitialViewController(Context context, String placementId, int delayToNextCache, int tryCacheTimes, InterstitialViewManager mgr, boolean isEntrance) {
		super(delayToNextCache, tryCacheTimes, isEntrance, mgr);
		m_context = context;
		m_placementId = placementId;

		try {
			// If createInstance throws, m_interstitialAd stays null and this controller never
			// loads or shows.
			m_interstitialAd = InterstitialAd.createInstance(m_placementId);
			if(m_interstitialAd != null) {
				m_interstitialAd.setListener(this);
			}
		} catch (MMException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cacheInterstitialImpl() {
		// A null instance returns early, so no load result is ever reported to the base class.
		if(DragonAdManager.getInstance().shouldDisableAds() || m_interstitialAd == null){
			return;
		}
		m_interstitialAd.load(m_context, null);
	}

	@Override
	public void showImpl(){
		if(DragonAdManager.getInstance().shouldDisableAds()){
			return;
		}
		try {
			if(m_interstitialAd != null) {
				m_interstitialAd.show(m_context);
			}
		} catch (MMException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getAdUnitId(){
		return m_placementId;
	}

	@Override
	public void onLoaded(InterstitialAd interstitialAd) {
		super.interstitialDidLoad();
	}

	@Override
	public void onLoadFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus interstitialErrorStatus) {
		// The error status's string form becomes the failure text passed to the base class.
		super.interstitialFailedToLoad(interstitialErrorStatus.toString());
	}

	@Override
	public void onShown(InterstitialAd interstitialAd) {
		//do nothing
	}

	@Override
	public void onShowFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus interstitialErrorStatus) {
		//do nothing
	}

	@Override
	public void onClosed(InterstitialAd interstitialAd) {
		super.interstitialDidDismiss();
	}

	@Override
	public void onClicked(InterstitialAd interstitialAd) {
		super.interstitialDidClick();
	}

	@Override
	public void onAdLeftApplication(InterstitialAd interstitialAd) {
		//do nothing
	}

	@Override
	public void onExpired(InterstitialAd interstitialAd) {
		//do nothing
	}
}
