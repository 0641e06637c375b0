/*
 * Runs Vungle rewarded video for a set of placements that share static configuration: an app id,
 * the placement names, and the index of a default placement. The static setters must run before
 * any constructor, because construction compares the instance's index with the default index. The
 * default placement's first load initializes the SDK, and on success the SDK registers the shared
 * listener. Other placements are loaded explicitly once the SDK is up, while the default placement
 * gets no explicit loadAd. Events reach native code through DragonRewardedVideoHelper, and the
 * default placement uses the auto-cached will-show and did-close pair.
 */
package com.galrinor.rewardedvideo.v2;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.dragonsdk.DragonSDK;
import com.galrinor.rewardedvideo.DragonRewardedVideoManager;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

public class DragonRewardedVideoChannelVungleImplAndroid {

    private final Activity m_activity;
    /**
     * Created only when an instance with the default index is constructed, and registered with the
     * SDK only at init success; if no default instance exists when init succeeds, null is passed.
     */
    private static DragonRewardedVideoChannelVungleImplAndroidListener m_listener = null;
    private static String m_appId;
    private static String[] m_placements;
    /**
     * A static int starts at 0, so if the setter never runs, index 0 is treated as the default.
     */
    private static int m_defaultPlacementIndex;

    private static boolean m_sdkInitialized = false;
    private final int m_placementIndex;

    private final String m_adProvider;

    private static final String TAG = "[rv-vungle]";

    private DragonRewardedVideoChannelVungleImplAndroid(final String adProvider, final int placementIndex) {
        m_adProvider = adProvider;
        m_placementIndex = placementIndex;
        m_activity = DragonRewardedVideoManager.getInstance().getActivity();
        if (m_placementIndex == m_defaultPlacementIndex)
            m_listener = new DragonRewardedVideoChannelVungleImplAndroidListener(m_adProvider);
    }

    private static void setAppId(String p_appId) {
        m_appId = p_appId;
    }

    private static void setPlacements(String[] p_placements) {
        m_placements = p_placements;
    }

    private static void setDefaultPlacementIndex(final int index) {
        m_defaultPlacementIndex = index;
    }

    /**
     * Before init, only the default-index instance acts, and loads of other placements report
     * nothing. After the flag is set but before the SDK reports itself initialized, every load
     * does nothing, and the outcome comes from the init listener.
     */
    private void load() {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                // the SDK is initialized on the first load of the default placement, not in the constructor.
                if (!m_sdkInitialized) {
                    if (m_placementIndex == m_defaultPlacementIndex) {
                        m_sdkInitialized = true;
                        final VungleInitListener initListener = new VungleInitListener() {
                            @Override
                            public void onSuccess() {
                                DragonLog.print(TAG, "vungleSDKDidInitialize.");
                                // No loadAd follows for the default placement; its availability
                                // arrives through onAdAvailabilityUpdate on the listener set next.
                                DragonLog.print(TAG, "[" + m_placements[m_defaultPlacementIndex] + "]: start to load ad.");
                                VunglePub.getInstance().clearAndSetEventListeners(m_listener);
                            }
                            @Override
                            public void onFailure(Throwable p_throwable) {
                                DragonLog.print(TAG, "vungleSDKFailedToInitializeWithError.");
                                // the next load of the default placement tries the init again.
                                m_sdkInitialized = false;
                                DragonRewardedVideoHelper.onFailedToLoad(m_adProvider, m_placements[m_defaultPlacementIndex]);
                            }
                        };
                        VunglePub.getInstance().init(m_activity, m_appId, m_placements, initListener);
                    }
                } else {
                    if (VunglePub.getInstance().isInitialized()) {
                        final String placement = m_placements[m_placementIndex];
                        // The default placement is skipped here and left to the SDK. For example,
                        // with placements {"A","B"} and default 0, loading index 1 calls
                        // loadAd("B"), while index 0 only checks playability.
                        if (m_placementIndex != m_defaultPlacementIndex) {
                            DragonLog.print(TAG, "[" + placement + "]: start to load ad.");
                            VunglePub.getInstance().loadAd(placement);
                        }
                        // An ad that is already playable is reported at once; otherwise the report
                        // comes from the listener's availability update.
                        if (VunglePub.getInstance().isAdPlayable(placement))
                            DragonRewardedVideoHelper.onDidReceive(m_adProvider, placement);
                    }
                }
            }
        });
    }

    private void show() {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String placement = m_placements[m_placementIndex];
                // only the default placement gets the will-show event. onAdEnd pairs it with
                // onAutoCachedAdDidClose, onUnableToPlayAd with onFailedToShow.
                if (m_placementIndex == m_defaultPlacementIndex)
                    DragonRewardedVideoHelper.onAutoCachedAdWillShow(m_adProvider, placement);
                DragonLog.print(TAG, "[" + placement + "]: start to show ad.");
                // Plays with the SDK's global ad config; the outcome comes back through onAdStart,
                // onAdEnd or onUnableToPlayAd.
                VunglePub.getInstance().playAd(placement, VunglePub.getInstance().getGlobalAdConfig());
            }
        });
    }

    /**
     * Static and shared by all placements; it tells them apart by the placement name that the SDK
     * passes in, and reads the static placement table.
     */
    private static class DragonRewardedVideoChannelVungleImplAndroidListener implements VungleAdEventListener {

        private final String m_adProvider;

        DragonRewardedVideoChannelVungleImplAndroidListener(final String adProvider) {
            m_adProvider = adProvider;
        }

        @Override
        public void onAdAvailabilityUpdate(@NonNull String p_placement, boolean p_isAdAvailable) {
            if (p_isAdAvailable)
                DragonRewardedVideoHelper.onDidReceive(m_adProvider, p_placement);
            else
                DragonRewardedVideoHelper.onFailedToLoad(m_adProvider, p_placement);
        }

        @Override
        public void onAdStart(@NonNull String p_placement) {
            DragonRewardedVideoHelper.onAdDidOpen(m_adProvider, p_placement);
        }

        // for rewarded, click and close.
        @Override
        public void onAdEnd(@NonNull String p_placement, boolean p_wasSuccessfulView, boolean p_wasCallToActionClicked) {
            // A single end can report a reward, then a click, then a close, in that order.
            if (p_wasSuccessfulView)
                DragonRewardedVideoHelper.onRewarded(m_adProvider, p_placement);
            if (p_wasCallToActionClicked)
                DragonRewardedVideoHelper.onClickAd(m_adProvider, p_placement);
            // Placement names are compared by value; with placements {"A","B"} and default 0, the
            // end of "A" reports onAutoCachedAdDidClose and the end of "B" reports onAdDidClose.
            if (p_placement.equals(m_placements[m_defaultPlacementIndex]))
                DragonRewardedVideoHelper.onAutoCachedAdDidClose(m_adProvider, p_placement);
            else
                DragonRewardedVideoHelper.onAdDidClose(m_adProvider, p_placement);
        }

        @Override
        public void onUnableToPlayAd(@NonNull String p_placement, String p_reason) {
            // every placement reports its show failure, so the default one's will-show is ended too.
            DragonRewardedVideoHelper.onFailedToShow(m_adProvider, p_placement);
        }

    }

}
