/*
 * Acts as an AdMob mediation custom interstitial that loads one Facebook native ad per placement
 * id and presents them in a full-screen activity. requestInterstitialAd splits the server
 * parameter into placement ids and charges them against the request quota. It then starts one
 * NativeAd per id, each with its own inner listener that knows its index. Success is reported to
 * AdMob only after every placement has loaded, while the first error from any placement reports
 * failure. showInterstitial launches a one-ad or multi-ad view activity, which gets loaded ads
 * through getNativeAdData; dismissal is reported once every ad's listener has been destroyed.
 */
package com.dalbenix.ad;

import android.app.Activity;
import android.content.Intent;

import com.galrinor.ad.FacebookNativeAdData;
import com.galrinor.ad.FacebookNativeAdPlacementListener;
import com.galrinor.ad.FacebookNativeAdView;
import com.galrinor.ad.FacebookNativeAdViewListener;
import com.galrinor.ad.OneFacebookNativeAdView;
import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.dragonsdk.DragonMaxAdRequestManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.ArrayList;

public class FacebookNativeAdmobCustomEventInterstitial implements CustomEventInterstitial, FacebookNativeAdViewListener
{
	private static final String TAG = "FacebookNativeAdmobCustomEventInterstitial";
	private String[] m_placementIds = null;
	private int m_adNum;
	/**
	 * These are parallel arrays indexed by placement position, and all of them have length m_adNum
	 * once a request passes the quota check.
	 */
	private NativeAd[] m_nativeAds = null;
	private FacebookNativeAdListenerForAdmobCustomEvent[] m_nativeAdListeners = null;
	private boolean[] m_nativeAdsLoaded = null;
	private boolean[] m_nativeAdsDestroyed = null;
    private CustomEventInterstitialListener m_listener = null;
	private boolean m_failedToLoad = false;
	private Activity m_activity = null;
	
	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label, String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra) 
	{
		m_activity = activity;
		m_listener = listener;
		// For example, "111:222" gives two placements, and the loop below trims spaces around each
		// id; an empty parameter still yields one (empty) id.
		m_placementIds = serverParameter.split(":");
		m_adNum = m_placementIds.length;
		
		// One request per placement is counted against the shared limit. On refusal the per-ad
		// arrays are left null and mediation is told the request failed.
		if(!DragonMaxAdRequestManager.checkRequestAvailabilityAndUpdate(DragonConstants.getMaxAdRequestChannelFacebook(), DragonConstants.getMaxAdRequestAdInterstitial(), m_adNum))
		{
			DragonLog.print(TAG, "[the facebook native ad (admob)]: the number of requests reached the limit");
			m_listener.onFailedToReceiveAd();
			return ;
		}

		m_nativeAds = new NativeAd[m_adNum];
		m_nativeAdListeners = new FacebookNativeAdListenerForAdmobCustomEvent[m_adNum];
		m_nativeAdsLoaded = new boolean[m_adNum];
		m_nativeAdsDestroyed = new boolean[m_adNum];
		
		for( int i = 0; i < m_adNum; i++ )
		{
			m_nativeAdsLoaded[i] = false;
			m_nativeAdsDestroyed[i] = false;
			
			m_placementIds[i] = m_placementIds[i].trim();
			m_nativeAdListeners[i] = new FacebookNativeAdListenerForAdmobCustomEvent(i);
			m_nativeAds[i] = new NativeAd(m_activity, m_placementIds[i]);
			// Each NativeAd gets a separate listener, so its callbacks update the flags at that
			// listener's own index.
			m_nativeAds[i].setAdListener(m_nativeAdListeners[i]);
			// MediaCacheFlag.ALL asks the SDK to fetch all of the ad's media along with the load.
			m_nativeAds[i].loadAd(NativeAd.MediaCacheFlag.ALL);
		}
		
		m_failedToLoad = false;
	}

	@Override
	public void showInterstitial() 
	{
		DragonLog.print(TAG, "the facebook native ad (admob) will display.");
		// AdMob is told the screen is presented before the view activity is started.
		m_listener.onPresentScreen();
		
		// A single placement uses the one-ad view; two or more use the multi-ad view. Either way,
		// this object is handed over through a static setter before startActivity, so the new
		// activity can call back into it.
		if( 1 == m_adNum )
		{
			OneFacebookNativeAdView.setListener(this);

			Intent in = new Intent(m_activity ,OneFacebookNativeAdView.class);
			m_activity.startActivity(in);
		}
		else
		{
			FacebookNativeAdView.setListener(this);

			Intent in = new Intent(m_activity, FacebookNativeAdView.class);
			m_activity.startActivity(in);
		}
	}

	@Override
	public void destroy() 
	{
	}
	
	@Override
	public ArrayList<FacebookNativeAdData> getNativeAdData()
	{
		// Returns only the loaded ads, in placement order. For example, with three placements
		// where index 1 failed, the list holds ads 0 and 2. Each entry carries that ad's own
		// listener so the view can later call destroy on it.
		ArrayList<FacebookNativeAdData> ret = new ArrayList<FacebookNativeAdData>();
		
		for( int i = 0; i < m_adNum; i++ )
		{
			if( m_nativeAdsLoaded[i] )
			{
				FacebookNativeAdData item = new FacebookNativeAdData(m_nativeAdListeners[i], m_nativeAds[i], 0L);
				ret.add(item);
			}
		}
		
		return ret;
	}
	
	@Override
	public void unsetFlag()
	{
	}
	
	@Override
	public void onViewClosed()
	{
	}
	
	private final class FacebookNativeAdListenerForAdmobCustomEvent implements AdListener, FacebookNativeAdPlacementListener
	{
		/**
		 * Index into the outer per-placement arrays; it is fixed at construction.
		 */
		private int m_adIndex = 0;

		public FacebookNativeAdListenerForAdmobCustomEvent(int adIndex) 
		{
			m_adIndex = adIndex;
		}

		@Override
		public void onAdLoaded(Ad ad) 
		{
			DragonLog.print(TAG, "[" +  m_placementIds[m_adIndex] + "] succeeded in loading native ad");

			m_nativeAdsLoaded[m_adIndex] = true;
			boolean allAdsLoaded = true;
			
			// Recomputes the flag over all placements on each load, so onReceivedAd is sent on the
			// call that completes the set. For example, with two placements, the first load leaves
			// [true, false] and sends nothing; the second makes both true and sends it.
			for( int i = 0; i < m_adNum; i++ )
			{
				allAdsLoaded &= m_nativeAdsLoaded[i];
			}
			
			if( allAdsLoaded )
			{
				m_listener.onReceivedAd();
			}
		}

		@Override
		public void onError(Ad ad, AdError adError) 
		{
			DragonLog.print(TAG, "[" +  m_placementIds[m_adIndex] + "] failed to load native ad (Error: " + adError.getErrorMessage() + ")");

			// report the failure only once, however many placements fail
			if(!m_failedToLoad)
			{
				m_failedToLoad = true;
				m_listener.onFailedToReceiveAd();
			}
		}

		@Override
		public void onAdClicked(Ad ad) 
		{
			DragonLog.print(TAG, "[" +  m_placementIds[m_adIndex] + "] onAdClicked is called");
			// A click on any placement is reported to AdMob as leaving the application.
			m_listener.onLeaveApplication();
		}

		@Override
		public void onLoggingImpression(Ad ad) 
		{
		}

		@Override
		public void destroy()
		{
			DragonLog.print(TAG, "[" +  m_placementIds[m_adIndex] + "] native ad is destroyed");

			// Uses the same all-flags pattern as loading: onDismissScreen is sent only when the
			// last placement still outstanding reports destruction.
			m_nativeAdsDestroyed[m_adIndex] = true;
			boolean allAdsDestroyed = true;

			for( int i = 0; i < m_adNum; i++ )
			{
				allAdsDestroyed &= m_nativeAdsDestroyed[i];
			}
			
			if( allAdsDestroyed )
			{
				m_listener.onDismissScreen();
			}
		}
	}
}
