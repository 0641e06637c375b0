/*
 * Wraps one Millennial Media interstitial placement. The constructor initializes the SDK once per
 * process with the site id, then creates the placement and attaches the listener. The base class
 * drives loading and showing, and the listener maps SDK events onto base-class callbacks; shown,
 * left-application and expired events are ignored.
 */
package com.galrinor.ad;

import android.app.Activity;

import com.galrinor.dragonsdk.DragonConstants;
import com.millennialmedia.AppInfo;
import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;

/**
 * Loads one AOL (Millennial Media) interstitial placement at a time, without floors.
 */
public class DragonAdChannelAol extends DragonNonFloorAdChannelBase {
	
	private final String   m_placementId;
	
	// stays null when the placement could not be created; loading and showing then do nothing.
	private InterstitialAd m_interstitialAd = null;
	
	// process-wide, so only the first channel initializes the SDK and sets the site id.
	private static boolean m_sdkInitialized = false;

	//////////////////////////////////////////////////////////////////////////
	
	public DragonAdChannelAol(Activity act, String siteId, String placementId) {
		super(act);
		
		m_placementId = placementId;
		
		// The SDK has to be initialized before the placement is created.
		tryInitializeAolSdk(act, siteId);
		
		try {
			// If this throws, setListener is skipped and m_interstitialAd stays null.
			m_interstitialAd = InterstitialAd.createInstance(m_placementId);
			m_interstitialAd.setListener(new AolListener());
		} catch (MMException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Package-private and static so DragonAdChannelAolWithFloors can call it before creating its
	 * controllers.
	 */
	static void tryInitializeAolSdk(Activity act, String siteId) {
		
		if (m_sdkInitialized)
			return;
		
		// Set before the calls, so an initialization that throws is not tried again and the site
		// id of any later channel is ignored.
		m_sdkInitialized = true;
		
		try {
			MMSDK.initialize(act);
			MMSDK.setAppInfo(new AppInfo().setSiteId(siteId));
		} catch (MMException e) {
			e.printStackTrace();
		}
	}

	//////////////////////////////////////////////////////////////////////////
	
	@Override
	protected String getAdUnitId() {
		return m_placementId;
	}
	
	//////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void showAdImpl() {
		
		// A null placement means no show and no failure report.
		if (DragonAdManager.getInstance().shouldDisableAds() || m_interstitialAd == null)
			return;
		
		try {
			m_interstitialAd.show(m_activity);
		} catch (MMException e) {
			e.printStackTrace();
			// An exception while showing counts as a failed show.
			onShowFailedImpl();
		}
	}

	@Override
	protected void loadAdImpl() {
		
		if (DragonAdManager.getInstance().shouldDisableAds() || m_interstitialAd == null)
			return;
		
		// Null is passed as the request info.
		m_interstitialAd.load(m_activity, null);
	}

	@Override
	public String getChannelName() {
		return DragonConstants.getAdChannelNameAol();
	}
	
	//*************************************************************
	//
	//*************************************************************
	
    private final class AolListener implements InterstitialAd.InterstitialListener {
        
    	public void onLoaded          (InterstitialAd ad) { onAdLoadedImpl(); }

        public void onLoadFailed      (InterstitialAd ad, InterstitialAd.InterstitialErrorStatus errorStatus) {
        	// The SDK's error status text is passed as the load error.
        	onLoadFailedImpl(errorStatus.toString());
        }

        /**
         * These events need no action from the channel.
         */
        public void onShown           (InterstitialAd ad) {}
        public void onShowFailed      (InterstitialAd ad, InterstitialAd.InterstitialErrorStatus errorStatus) { onShowFailedImpl(); }
        public void onClosed          (InterstitialAd ad) { onClosedImpl(); }
        public void onClicked         (InterstitialAd ad) { onClickAdImpl(); }
        public void onAdLeftApplication(InterstitialAd ad) {}
        public void onExpired         (InterstitialAd ad) {}
    }    
}
