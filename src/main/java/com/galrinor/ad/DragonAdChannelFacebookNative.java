/*
 * Manages a fixed set of Facebook native ad placements, one slot per placement ID, and shows a
 * loaded ad in a full-screen activity. Parallel arrays indexed by slot hold each placement's cache
 * state, timing and retry count. Each slot has its own listener object, so SDK callbacks update
 * only that slot. loadAd or loadOneAd starts a load; onAdLoaded or onError moves the slot to
 * SUCCEEDED or back to INITIAL, possibly scheduling a retry. Showing needs at least one SUCCEEDED
 * slot; showAdWhenReady can defer the show until the next successful load.
 */
package com.galrinor.ad;

import android.app.Activity;
import android.content.Intent;

import com.dalbenix.ad.DragonInterstitialAdListener;
import com.dalbenix.ad.DragonShowAdProtocal;
import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.dragonsdk.DragonMaxAdRequestManager;
import com.galrinor.dragonsdk.DragonSDK;
import com.galrinor.types.AD_CACHE_STATE;
import com.galrinor.types.DRAGON_AD_SHOW_RESULTS;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class DragonAdChannelFacebookNative extends DragonSDKAdChannel
implements DragonShowAdProtocal, FacebookNativeAdViewListener {
    private int m_adNum = 0;

    /**
     * Holds the flag of the show in progress; the invalid-flag sentinel means no show is active,
     * and destroy reports success only when it is not that sentinel.
     */
    private int m_flag = DragonConstants.getInvalidAdFlag();
    /**
     * Set when showAdWhenReady found nothing loaded; the next onAdLoaded on any slot consumes it
     * and either shows or reports failure.
     */
    private boolean m_isShowWhenReady = false;

    private AD_CACHE_STATE[] m_cacheStates = null;
    private long[] m_startCacheTimestamps = null;
    private long[] m_endCacheTimestamps = null;

    // 缓存发生错误时，延时多少秒，再去尝试缓存下一个广告
    private final int m_delayToNextCache;

    // 缓存错误时，最多尝试多少次
    private final int m_tryCacheTimes;

    // 当前缓存第N个失败时已经尝试了多少次
    private int[] m_currentTryCacheTimes = null;

    private Activity m_activity = null;
    private String[] m_placementIds = null;
    private NativeAd[] m_nativeAds = null;
    private FacebookNativeAdListenerForAdChannel[] m_nativeAdListeners = null;

    /**
     * True only for the two-argument constructor; selects the channel name and which view activity
     * showAdImpl starts.
     */
    private final boolean m_isOne;

    public DragonAdChannelFacebookNative(Activity activity,  int delayToNextCache, int tryCacheTimes, String[] placementIds)
    {
        // Sorts the caller's array in place, so slot indexes and the keys from
        // getKeysOfLoadedAdUnits follow ascending ID order.
        Arrays.sort(placementIds);
        m_activity = activity;
        // 缓存发生错误时，延时多少秒，再去尝试缓存下一个广告
        m_delayToNextCache = delayToNextCache;
        // 缓存错误时，最多尝试多少次
        m_tryCacheTimes = tryCacheTimes;

        m_adNum = placementIds.length;

        m_cacheStates = new AD_CACHE_STATE[m_adNum];
        m_startCacheTimestamps = new long[m_adNum];
        m_endCacheTimestamps = new long[m_adNum];
        m_placementIds = new String[m_adNum];
        m_nativeAds = new NativeAd[m_adNum];
        m_nativeAdListeners = new FacebookNativeAdListenerForAdChannel[m_adNum];
        m_currentTryCacheTimes = new int[m_adNum];
        for (int i = 0; i < m_adNum; ++i) {
            m_placementIds[i] = placementIds[i];
            // Each listener is bound to index i, so its callbacks read and write only slot i of
            // the parallel arrays.
            m_nativeAdListeners[i] = new FacebookNativeAdListenerForAdChannel(i);
        }

        reset();
        m_isOne = false;
    }

    public DragonAdChannelFacebookNative(Activity activity, String[] placementIds)
    {
        Arrays.sort(placementIds);
        m_activity = activity;
        // 缓存发生错误时，延时多少秒，再去尝试缓存下一个广告
        m_delayToNextCache = 3;
        // 缓存错误时，最多尝试多少次
        m_tryCacheTimes = 1;

        m_adNum = placementIds.length;

        m_cacheStates = new AD_CACHE_STATE[m_adNum];
        m_startCacheTimestamps = new long[m_adNum];
        m_endCacheTimestamps = new long[m_adNum];
        m_placementIds = new String[m_adNum];
        m_nativeAds = new NativeAd[m_adNum];
        m_nativeAdListeners = new FacebookNativeAdListenerForAdChannel[m_adNum];
        m_currentTryCacheTimes = new int[m_adNum];
        for (int i = 0; i < m_adNum; ++i) {
            m_placementIds[i] = placementIds[i];
            m_nativeAdListeners[i] = new FacebookNativeAdListenerForAdChannel(i);
        }

        reset();
        m_isOne = true;
    }

    private final class FacebookNativeAdListenerForAdChannel implements AdListener, FacebookNativeAdPlacementListener {
        private int m_adIndex = 0;

        public FacebookNativeAdListenerForAdChannel(int adIndex) {
            m_adIndex = adIndex;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            DragonLog.print(getChannelName(), "[" + m_placementIds[m_adIndex] + "] " +
                    "succeeded in loading native ad");
            m_currentTryCacheTimes[m_adIndex] = 0;

            m_cacheStates[m_adIndex] = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;

            long endCacheTimestamp = System.currentTimeMillis();
            m_endCacheTimestamps[m_adIndex] = endCacheTimestamp;
            int cacheDuration = (int)(endCacheTimestamp - m_startCacheTimestamps[m_adIndex]);
            m_startCacheTimestamps[m_adIndex] = 0;

            String placementId = m_placementIds[m_adIndex];
            DragonAdUtils.doOnLoadAdSucceeded(getChannelName(), placementId, cacheDuration);

            if (m_isShowWhenReady) {
                m_isShowWhenReady = false;
                // The pending show is consumed here even when the manager refuses, so a refused
                // show is reported as failed with the stored flag and the flag is cleared.
                if (!DragonAdManager.CanShowAdImmediately())
                {
                    Notify_OnAdFinished(getChannelName(), m_flag, DRAGON_AD_SHOW_RESULTS.DRAGON_AD_SHOW_FAILED);
                    DragonInterstitialAdListener.onShowAdFailed(getChannelName(), m_flag);
                    m_flag = DragonConstants.getInvalidAdFlag();
                }
                else
                {
                    DragonLog.print(getChannelName(), "[" + m_placementIds[m_adIndex] + "] Ad is shown when it's ready.");
                    showAdImpl();
                }
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Returning to INITIAL and clearing the NativeAd makes the slot eligible again for
            // loadAd.
            m_cacheStates[m_adIndex] = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;

            DragonLog.print(getChannelName(), "[" + m_placementIds[m_adIndex] + "] " +
                    "failed to load native ad (error:[" + adError.getErrorMessage() + "])");

            DragonInterstitialAdListener.onLoadAdFailed(getChannelName(), m_placementIds[m_adIndex], adError.getErrorMessage());

            m_nativeAds[m_adIndex] = null;

            DragonLog.print(getChannelName(), "[" + m_placementIds[m_adIndex] + "] " +
                    "the maximum times of trying to cache ad is " + m_tryCacheTimes + ", " +
                    "and the current times of trying to cache ad is " + m_currentTryCacheTimes[m_adIndex] + ".");

            // The counter was incremented by loadOneAd before this callback. With tryCacheTimes 3
            // the loads run at counts 1, 2 and 3, so at most two delayed retries happen.
            if (m_currentTryCacheTimes[m_adIndex] < m_tryCacheTimes)
            {
                DragonLog.print(getChannelName(), "the ad unit [" + m_placementIds[m_adIndex] +
                        "] will be cached in " + m_delayToNextCache + " seconds.");

                Runnable cacheAd = new Runnable() {
                    @Override
                    public void run() {
                        loadOneAd(m_adIndex);
                    }
                };

                // The delay is in seconds, so 3 becomes 3000 ms; the retry runs on the UI thread.
                DragonSDK.AsyncRunOnUiThreadDelayed(cacheAd, (m_delayToNextCache * 1000L));
            }

        }

        @Override
        public void onAdClicked(Ad ad) {
            DragonInterstitialAdListener.onClickAd(getChannelName(), m_placementIds[m_adIndex]);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void destroy() {
            m_cacheStates[m_adIndex] = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;

            if (m_flag != DragonConstants.getInvalidAdFlag())
            {
                DragonInterstitialAdListener.onShowAdSucceeded(getChannelName(), m_flag, m_placementIds[m_adIndex], null);
                m_nativeAds[m_adIndex] = null;
                m_currentTryCacheTimes[m_adIndex] = 0;
                loadOneAd(m_adIndex);
            }
        }
    }

    private void resetOneAd(int i) {
        m_cacheStates[i] = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        m_startCacheTimestamps[i] = 0;
        m_endCacheTimestamps[i] = 0;
        m_nativeAds[i] = null;
        m_currentTryCacheTimes[i] = 0;
    }

    private void reset()
    {
        for(int i = 0; i < m_adNum; i++){
            resetOneAd(i);
        }
    }

    @Override
    public void unsetFlag() {
        m_flag = DragonConstants.getInvalidAdFlag();
    }

    @Override
    public void onViewClosed()
    {
        Notify_OnAdFinished(getChannelName(), m_flag, DRAGON_AD_SHOW_RESULTS.DRAGON_AD_SHOW_SUCCEED);
    }

    @Override
    public ArrayList<FacebookNativeAdData> getNativeAdData()
    {
        ArrayList<FacebookNativeAdData> ret = new ArrayList<FacebookNativeAdData>();

        for(int i = 0; i < m_adNum; i++){
            if((m_cacheStates[i] == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED)) {
                FacebookNativeAdData item = new FacebookNativeAdData(m_nativeAdListeners[i], m_nativeAds[i], m_endCacheTimestamps[i]);
                m_endCacheTimestamps[i] = 0;
                ret.add(item);
            }
        }

        return ret;
    }

    @Override
    public String getInvalidAdUnitId() {
        return "";
    }

    @Override
    public String getChannelName()
    {
        return m_isOne ? DragonConstants.getAdChannelNameOneFacebookNativeAd() : DragonConstants.getAdChannelNameFacebookNativeAd();
    }

    @Override
    public boolean isAdReady() {

        boolean ret = false;
        for(AD_CACHE_STATE state : m_cacheStates) {
            if (state == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    public boolean isCrossPromoteSupported() {
        return false;
    }

    @Override
    public void showAd(int iFlag)
    {
        // Does nothing when no slot is loaded, so the caller gets no callback in that case.
        if(isAdReady()) {
            showAdImpl();
            m_flag = iFlag;
        }
    }

    @Override
    public void showAdWhenReady(int iFlag)
    {
        m_flag = iFlag;
        if (!isAdReady()) {
            Notify_OnAdFinished(getChannelName(), iFlag, DRAGON_AD_SHOW_RESULTS.DRAGON_AD_NOT_READY);
            m_isShowWhenReady = true;
            loadAd();
        } else {
            m_isShowWhenReady = false;
            showAdImpl();
        }
    }

    @Override
    public  void showCrossPromoteAd(int iFlag)
    {
        // Cross-promotion is unsupported here, so the request fails at once.
        Notify_OnAdFinished(getChannelName(), iFlag, DRAGON_AD_SHOW_RESULTS.DRAGON_AD_SHOW_FAILED);
        DragonInterstitialAdListener.onShowAdFailed(getChannelName(), iFlag);
    }

    @Override
    public void onOrientationChanged() {
    }

    @Override
    public void loadAd()
    {
        for(int i = 0; i < m_adNum; i++){
            if ((m_cacheStates[i] == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL) && (m_nativeAds[i] == null)) {
                m_currentTryCacheTimes[i] = 0;
                loadOneAd(i);
            }
        }
    }

    @Override
    public void reloadAd()
    {
        // Clears every slot, including loaded ones, before loading all of them again.
        reset();
        loadAd();
    }

    private void loadOneAd(int index ) {
        // don't load ad when ads are disabled
        if (DragonAdManager.getInstance().shouldDisableAds()){
            return;
        }

        try {
            // Consumes one slot of the shared Facebook interstitial request budget when a request
            // is allowed.
            if (!DragonMaxAdRequestManager.checkRequestAvailabilityAndUpdate(
                    DragonConstants.getMaxAdRequestChannelFacebook(),
                    DragonConstants.getMaxAdRequestAdInterstitial()))
            {
                DragonLog.print(getChannelName(), "the number of requests reached the limit");
            }
            else
            {
                DragonLog.print(getChannelName(), "[" + m_placementIds[index] + "] the ad will be loaded at once.");

                // The slot is marked CACHING before the load starts, so loadAd will not start a
                // second load for it.
                m_cacheStates[index] = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
                m_startCacheTimestamps[index] = System.currentTimeMillis();
                m_nativeAds[index] = new NativeAd(m_activity, m_placementIds[index]);
                m_nativeAds[index].setAdListener(m_nativeAdListeners[index]);
                m_nativeAds[index].loadAd(NativeAd.MediaCacheFlag.ALL);
                ++m_currentTryCacheTimes[index];

                DragonInterstitialAdListener.onTryLoadAd(getChannelName(), m_placementIds[index]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowAdFailed(int iFlag)
    {
        // Both failure callbacks only refill idle slots; the flag is left untouched.
        loadAd();
    }

    @Override
    public void onShowAdFailed(String slotName, int flag)
    {
        loadAd();
    }

    @Override
    public HashMap<String, DragonShowAdProtocal> getLoadedAdUnits()
    {
        HashMap<String, DragonShowAdProtocal> ret = new HashMap<String, DragonShowAdProtocal>();

        ArrayList<String> keys = getKeysOfLoadedAdUnits();
        for (String key : keys) {
            ret.put(key, this);
        }

        return ret;
    }

    @Override
    public ArrayList<String> getUnloadedAdUnitIds() {
        // Includes CACHING slots as well as INITIAL ones, since only SUCCEEDED counts as loaded.
        ArrayList<String> ret = new ArrayList<String>();

        for(int i = 0; i < m_adNum; i++){
            if ((m_cacheStates[i] != AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED)) {
                ret.add(m_placementIds[i]);
            }
        }

        return ret;
    }

    @Override
    public void reloadOutOfDateAds(int limit)
    {
        // Example: limit 3600 and a load finished 4000 s ago gives 4000 > 3600, so the slot is
        // reset and reloaded. Slots never loaded or already handed out have a zero timestamp and
        // are skipped.
        for(int i = 0; i < m_adNum; i++){
            long showAdTimestamp = System.currentTimeMillis();
            int interval = (int)(showAdTimestamp - m_endCacheTimestamps[i]);

            if(((interval / 1000) > limit) && (m_endCacheTimestamps[i] > 0))
            {
                resetOneAd(i);
                loadOneAd(i);
                DragonAdUtils.onReloadOutOfDateAds(this.getChannelName(), this.getInvalidAdUnitId(), interval);
            }
        }
    }

    private ArrayList<String> getLoadedPlacementIds()
    {
        ArrayList<String> loadedPlacementIds = new ArrayList<String>();
        for(int i = 0; i < m_adNum; i++){
            if ((m_cacheStates[i] == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED)) {
                loadedPlacementIds.add(m_placementIds[i]);
            }
        }

        return loadedPlacementIds;
    }

    /**
     * Builds every non-empty combination of loaded IDs, joined in order with colons. For loaded a,
     * b, c: after a [a]; after b [a, a:b, b]; after c [a, a:b, b, a:c, a:b:c, b:c, c], which is 7
     * keys, or 2^n − 1.
     */
    private ArrayList<String> getKeysOfLoadedAdUnits() {
        ArrayList<String> loadedPlacementIds = getLoadedPlacementIds();
        ArrayList<String> ret = new ArrayList<String>();

        for (String placementId : loadedPlacementIds) {
            // Iterates over a copy because ret grows inside the loop.
            ArrayList<String> copyOfRet = new ArrayList<String>(ret);
            for (String item : copyOfRet) {
                item += ":" + placementId;
                ret.add(item);
            }

            ret.add(placementId);
        }

        return ret;
    }

    private final void showAdImpl() {
        // don't show ad when ads are disabled
        if(!DragonAdManager.getInstance().shouldDisableAds()) {
            // The view class receives this object as its listener through a static setter before
            // the activity starts, so it reports back through onViewClosed and the placement
            // listeners.
            if(m_isOne) {
                OneFacebookNativeAdView.setListener(this);
                Intent intent = new Intent(m_activity, OneFacebookNativeAdView.class);
                m_activity.startActivity(intent);
            } else {
                FacebookNativeAdView.setListener(this);
                Intent intent = new Intent(m_activity, FacebookNativeAdView.class);
                m_activity.startActivity(intent);
            }
        }
    }

    @Override
    public String getOwnedChannelName() {
        return getChannelName();
    }

    @Override
    public void doShowAd(int flag) {
        showAd(flag);
    }
}
