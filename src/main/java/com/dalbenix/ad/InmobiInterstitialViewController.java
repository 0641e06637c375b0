/*
 * Wraps an InMobi interstitial in the shared interstitial lifecycle of the base class. The
 * constructor creates the SDK object with this controller as its listener. cacheInterstitialImpl
 * and showImpl forward to load and show while ads are not disabled. Of the SDK callbacks, load
 * success, load failure, interaction and dismissal feed the base state machine; the rest do
 * nothing.
 */
package com.dalbenix.ad;

import android.app.Activity;

import com.galrinor.ad.DragonAdManager;
import com.galrinor.ad.InterstitialViewManager;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public class InmobiInterstitialViewController extends InterstitialViewControllerBase implements InMobiInterstitial.InterstitialAdListener2 {
	
	private Activity m_activity = null;
	private String m_placementId = null;
	private InMobiInterstitial m_interstitialAd = null;
	
	public InmobiInterstitialViewController(Activity activity, String placementId, int delayToNextCache, int tryCacheTimes, InterstitialViewManager interstitialViewManager, boolean loadOnce) {
		
		super(delayToNextCache, tryCacheTimes, loadOnce, interstitialViewManager);

		m_activity = activity;
		m_placementId = placementId;
		// InMobi takes the placement as a numeric id, so placementId must parse as a long;
		// otherwise Long.valueOf throws NumberFormatException and construction fails.
		m_interstitialAd = new InMobiInterstitial(m_activity, Long.valueOf(placementId), this);
	}

	@Override
	public void cacheInterstitialImpl() {
		
		if (!DragonAdManager.getInstance().shouldDisableAds()) {
			// No request-quota check comes before this load, unlike the Facebook controllers.
			m_interstitialAd.load();
		}
	}

	@Override
	public void showImpl() {
		
		if( !DragonAdManager.getInstance().shouldDisableAds() )
		{
			m_interstitialAd.show();
		}
	}

	@Override
	public String getAdUnitId() {
		
		return m_placementId;
	}

	@Override
	public void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus imAdRequestStatus) {
		
		super.interstitialFailedToLoad(imAdRequestStatus.getMessage());
	}

	@Override
	public void onAdReceived(InMobiInterstitial interstitial) {
	}

	@Override
	public void onAdLoadSucceeded(InMobiInterstitial interstitial) {
		
		super.interstitialDidLoad();
	}

	@Override
	public void onAdRewardActionCompleted(InMobiInterstitial interstitial, Map<Object, Object> rewards) {
	}

	@Override
	public void onAdDisplayFailed(InMobiInterstitial interstitial) {
	}

	@Override
	public void onAdWillDisplay(InMobiInterstitial interstitial) {
	}

	@Override
	public void onAdDisplayed(InMobiInterstitial interstitial) {
	}

	@Override
	public void onAdInteraction(InMobiInterstitial interstitial, Map<Object, Object> params) {
		
		// Any interaction with the ad is counted as a click.
		super.interstitialDidClick();
	}

	@Override
	public void onAdDismissed(InMobiInterstitial interstitial) {
		
		super.interstitialDidDismiss();
	}

	@Override
	public void onUserLeftApplication(InMobiInterstitial interstitial) {
	}
}
