// Stand-in for the ironSource SDK's IronSource: init keeps the app key, loads and shows answer on the main looper through the set listeners.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

public class IronSource {

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    // ironSource error codes: 508 init failure, 510 load failure.
    private static final int ERROR_CODE_INIT_FAILED = 508;
    private static final int ERROR_CODE_LOAD_FAILED = 510;

    private static String  s_appKey = null;
    private static boolean s_rewardedVideoAvailable = false;

    private static InterstitialListener              s_interstitialListener = null;
    private static ISDemandOnlyInterstitialListener  s_demandOnlyInterstitialListener = null;
    private static RewardedVideoListener             s_rewardedVideoListener = null;
    private static ISDemandOnlyRewardedVideoListener s_demandOnlyRewardedVideoListener = null;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static IronSourceError noAppKeyError() {
        return new IronSourceError(ERROR_CODE_INIT_FAILED, "Init failure: the app key is empty");
    }

    /**
     * No ad units means all of them. With rewarded video the SDK loads a video by itself and reports
     * its availability.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        s_appKey = appKey;
        // Availability here follows only whether the app key is empty, posted once with no video
        // loaded; the library reports it after actually loading an ad.
        if (adUnits.length == 0 || Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
            post(() -> {
                s_rewardedVideoAvailable = !TextUtils.isEmpty(s_appKey);
                s_rewardedVideoListener.onRewardedVideoAvailabilityChanged(s_rewardedVideoAvailable);
            });
        }
    }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        s_appKey = appKey;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    //////// interstitial

    public static void setInterstitialListener(InterstitialListener listener) {
        s_interstitialListener = listener;
    }

    /**
     * Checks only the app key; the library fetches an interstitial over the network.
     */
    public static void loadInterstitial() {
        post(() -> {
            if (TextUtils.isEmpty(s_appKey)) {
                s_interstitialListener.onInterstitialAdLoadFailed(noAppKeyError());
            } else {
                s_interstitialListener.onInterstitialAdReady();
            }
        });
    }

    /**
     * Reports a successful show even when nothing was loaded, where the library reports a show
     * failure for an interstitial that is not ready.
     */
    public static void showInterstitial() {
        post(() -> {
            s_interstitialListener.onInterstitialAdOpened();
            s_interstitialListener.onInterstitialAdShowSucceeded();
        });
        post(() -> s_interstitialListener.onInterstitialAdClosed());
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        s_demandOnlyInterstitialListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        post(() -> {
            if (TextUtils.isEmpty(instanceId)) {
                s_demandOnlyInterstitialListener.onInterstitialAdLoadFailed(instanceId,
                        new IronSourceError(ERROR_CODE_LOAD_FAILED, "Load failure: the instance id is empty"));
            } else {
                s_demandOnlyInterstitialListener.onInterstitialAdReady(instanceId);
            }
        });
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        post(() -> {
            s_demandOnlyInterstitialListener.onInterstitialAdOpened(instanceId);
            s_demandOnlyInterstitialListener.onInterstitialAdShowSucceeded(instanceId);
        });
        post(() -> s_demandOnlyInterstitialListener.onInterstitialAdClosed(instanceId));
    }

    //////// banner

    public static IronSourceBannerLayout createBanner(Activity activity, EBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        post(() -> {
            if (TextUtils.isEmpty(s_appKey)) {
                banner.getBannerListener().onBannerAdLoadFailed(noAppKeyError());
            } else {
                banner.getBannerListener().onBannerAdLoaded();
            }
        });
    }

    //////// rewarded video

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        s_rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return s_rewardedVideoAvailable;
    }

    /**
     * The availability flag stays true after a show, where the library drops it until the next
     * video loads; rewarded always precedes closed here, an order the library does not guarantee.
     */
    public static void showRewardedVideo() {
        post(() -> {
            s_rewardedVideoListener.onRewardedVideoAdOpened();
            s_rewardedVideoListener.onRewardedVideoAdStarted();
        });
        post(() -> {
            s_rewardedVideoListener.onRewardedVideoAdEnded();
            s_rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
        });
        post(() -> s_rewardedVideoListener.onRewardedVideoAdClosed());
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        s_demandOnlyRewardedVideoListener = listener;
    }

    /**
     * Every instance has a video at hand, except an empty instance id, whose failure is reported
     * through the listener.
     */
    public static boolean isISDemandOnlyRewardedVideoAvailable(final String instanceId) {
        if (TextUtils.isEmpty(instanceId)) {
            post(() -> s_demandOnlyRewardedVideoListener.onRewardedVideoAvailabilityChanged(instanceId, false));
            return false;
        }
        return true;
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        post(() -> s_demandOnlyRewardedVideoListener.onRewardedVideoAdOpened(instanceId));
        post(() -> s_demandOnlyRewardedVideoListener.onRewardedVideoAdRewarded(instanceId, new Placement()));
        post(() -> s_demandOnlyRewardedVideoListener.onRewardedVideoAdClosed(instanceId));
    }
}
