/*
 * Gives game code a flat set of static calls into the Android side: payments, event tracking,
 * device and locale info, ad channels, banners, cross promotion, sharing and local preferences.
 * Each method forwards to a DragonSDK static or to the DragonPaymentChannelManager,
 * DragonTrackingManager or DragonAdManager singleton, and the class keeps no state of its own
 * beyond the log tag. Many calls wrap their work in a Runnable handed to
 * DragonSDK.AsyncRunOnUiThread. The rest, including queries, tracking and flag setters, run on the
 * caller's thread and return at once. Many ad calls first check DragonAdManager.shouldDisableAds
 * and drop the request when it is set, while banner, rewarded-video and native loading-ad calls
 * skip that check.
 */
package com.galrinor.dragonsdk;

import android.os.Build;
import android.util.Log;

import com.galrinor.ad.DragonAdManager;
import com.galrinor.ad.DragonSDKAdChannel;
import com.galrinor.crosspromotion.DragonCrossPromotionGameInfo;
import com.galrinor.paymentsmall.DragonPaymentChannelManager;
import com.galrinor.tracking.DragonTrackingManager;
import com.galrinor.types.DRAGON_AD_BANNER_POSITION;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class DragonSDKJNIBridge {
    /**
     * Log tag shared by every DragonLog.print and Log.d call in this class; it is static but not
     * final, so reassigning it changes the tag for all of them.
     */
    private static String TAG = "DragonSDK";

    /**
     * The tracking methods below append this value as their last argument, so login, purchase and
     * level events all carry the same device id.
     */
    public static String getAndroidId() {
        return DragonSDK.getAndroidId();
    }

    /**
     * The purchase is queued rather than started on the caller's thread, and the method returns
     * nothing; productId is final so the anonymous Runnable can capture it.
     */
    public static void Purchase(final String productId) {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonPaymentChannelManager.getInstance().purchase(productId);
            }
        });
    }

    /**
     * Writes one fixed debug line under TAG and has no other effect.
     */
    public static void foo() {
        Log.d(TAG, "foo: fooooooooooooooooo");
    }

    /**
     * Takes the SKU list as JSON array text and queues a single requestProducts call; for example
     * ["gem_10","gem_50"] becomes the two-element array {"gem_10","gem_50"}.
     */
    public static void GetProductsInfo(String skus) {
        try {
            JSONArray jsonArray = new JSONArray(skus);
            // The array is sized and completely filled before the Runnable is built, so the queued
            // request sees every SKU; an empty JSON array yields a zero-length request.
            final String[] skusArr = new String[jsonArray.length()];
            for(int i = 0; i < jsonArray.length(); ++i) {
                // org.json's getString coerces non-string entries to their text form, so [1,2]
                // requests "1" and "2".
                skusArr[i] = jsonArray.getString(i);
            }

            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonPaymentChannelManager.getInstance().requestProducts(skusArr);
            }
            });
        } catch (JSONException e) {
            // On malformed JSON the stack trace is printed and nothing is queued, so no request
            // reaches the payment manager from this call.
            e.printStackTrace();
        }
    }

    /**
     * Queued like Purchase; purchaseId reaches consume unchanged.
     */
    public static void Consume(final String purchaseId) {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonPaymentChannelManager.getInstance().consume(purchaseId);
            }
        });
    }

    /**
     * Only queues the fetch; the list is not handed back by this method.
     */
    public static void GetUnverifiedReceiptList() {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonPaymentChannelManager.getInstance().getUnverifiedReceiptList();
            }
        });
    }

    /**
     * Unlike the payment calls, tracking runs directly on the caller's thread, and the Android id
     * is read at the moment of the call.
     */
    public static void TrackEventLogin(String socialUserId) {
        DragonTrackingManager.getInstance().onEventSocialLogin(socialUserId, getAndroidId());
    }

    /**
     * Argument order differs from the manager's: socialUserId comes first here but fifth in
     * onEventPurchase, after productId, transactionId, revenue and currencyCode, with the Android
     * id last. Keep this mapping in step when either signature changes.
     */
    public static void TrackEventPurchase(String socialUserId, String productId, String transactionId, float revenue, String currencyCode) {
        DragonTrackingManager.getInstance().onEventPurchase(productId, transactionId, revenue, currencyCode, socialUserId, getAndroidId());
    }

    /**
     * levelId moves ahead of socialUserId when forwarded, and the Android id is appended last.
     */
    public static void TrackEventLevel(String socialUserId, String levelId) {
        DragonTrackingManager.getInstance().onEventLevelRecord(levelId, socialUserId,getAndroidId());
    }

    /**
     * The map is passed as given, with no Android id added, unlike the other TrackEvent methods.
     */
    public static void TrackEvent(String eventId, HashMap<String, String> info){
        DragonTrackingManager.getInstance().onEventCommon(eventId, info);
    }

    /**
     * Runs synchronously and forwards the name and value unchanged.
     */
    private static void setUserProperty(String propertyName, String propertyValue) {
        DragonTrackingManager.getInstance().setUserProperty(propertyName, propertyValue);
    }

    /**
     * Build.MODEL is the user-visible model name; getDeviceCode returns the same value.
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsType() {
        return "Android";
    }

    /**
     * This is the user-visible release string such as "13", not the numeric API level.
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the raw ISO code from the default locale, without the remapping getLanguageId
     * applies. For a zh_TW device this returns "zh", where getLanguageId returns "cht".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Each call builds a fresh random UUID in the 36-character hyphenated form, so repeated calls
     * give different values.
     */
    public static String generateGuid() {
        return UUID.randomUUID().toString();
    }

    public static String getPackageName() {
        return DragonSDK.getAppPackageName();
    }

    public static String getIp() {
        return DragonSDK.getIp();
    }

    public static String getGaid() {
        return DragonSDK.getGaid();
    }

    /**
     * Country part of the default locale, for example "US" for en_US; a locale with no country
     * gives an empty string.
     */
    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public static String getAdjustId() {
        return DragonSDK.getAdjustId();
    }

    /**
     * Returns Build.MODEL, exactly the value getDeviceModel returns.
     */
    public static String getDeviceCode() {
        return Build.MODEL;
    }

    // Maps the default locale's language to the game's language id; other languages pass through unchanged.
    public static String getLanguageId() {
        // The default locale is read once, so language and country come from the same snapshot.
        Locale local = Locale.getDefault();
        String language = local.getLanguage();
        // Each target code is built with new Locale(...).getLanguage() instead of being compared
        // to a literal. The test then matches the code in whatever form Locale normalises it to,
        // which is how Indonesian arrives on one branch whether it reads "id" or the legacy "in".
        if (language.equals(new Locale("zh").getLanguage())) {
            // Country picks the Chinese id. zh_CN gives "chs", zh_TW and zh_HK give "cht", and any
            // other or empty country, for example zh_SG or plain zh, falls to the else branch and
            // also gives "chs".
            String country = local.getCountry();
            if (country.equals("CN")) {
                language = "chs";
            } else if (country.equals("TW") || country.equals("HK")) {
                language = "cht";
            } else {
                language = "chs";
            }
        } else if (language.equals(new Locale("ko").getLanguage()) || language.equals(new Locale("kr").getLanguage())) {
            language = "kr";
        } else if (language.equals(new Locale("ja").getLanguage()) || language.equals(new Locale("jp").getLanguage())) {
            language = "jp";
        } else if (language.equals(new Locale("id").getLanguage()) || language.equals(new Locale("in").getLanguage())) {
            // Indonesian always comes out as "in"; for example id_ID returns "in".
            language = "in";
        }

        return language;
    }

    /**
     * The disable flag is checked on the caller's thread before queuing. A call made after
     * setShouldDisableAds neither logs nor queues anything, but a call already queued still runs.
     */
    public static void ShowAdByChannel(final String adChannel, final int iFlag) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonLog.print(TAG, "ShowAdByChannel(channel[" + adChannel +"], iFlag[" + iFlag + "]) is called.");
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The channel is looked up when the Runnable runs, not when the method is
                    // called, so the name resolves against the channels registered at that moment.
                    // An unknown name only logs and returns.
                    DragonSDKAdChannel channel = DragonAdManager.getInstance().getAdChannel(adChannel);
                    if (channel == null) {
                        DragonLog.print(TAG, "Channel \"" + adChannel + "\" does not exist!");
                        return;
                    }
                    DragonLog.print(TAG, "Channel \"" + channel.getChannelName() + "\" has ad ready! Show it!");
                    // iFlag is forwarded unchanged. ShowAdWhenReady follows the same path but
                    // calls showAdWhenReady instead.
                    channel.showAd(iFlag);
                }
            });
        }
    }

    /**
     * Uses the same gate, late lookup and null handling as ShowAdByChannel; only the channel
     * method at the end differs.
     */
    public static void ShowAdWhenReady(final String adChannel, final int iFlag) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonLog.print(TAG, "showAdWhenReady(adChannel[" + adChannel + "], iFlag[" + iFlag + "]) is called.");
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDKAdChannel channel = DragonAdManager.getInstance().getAdChannel(adChannel);
                    if (channel == null) {
                        DragonLog.print(TAG, "Channel \"" + adChannel + "\" does not exist!");
                        return;
                    }

                    channel.showAdWhenReady(iFlag);
                }
            });
        }
    }

    /**
     * Same flow as the other channel calls, ending in showCrossPromoteAd with iFlag.
     */
    public static void ShowCrossPromoteADByChannel(final String strChannel, int iLocation, final int iFlag) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonLog.print(TAG, "ShowCrossPromoteAD By Channel " + strChannel + " with flag " + iFlag);
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDKAdChannel channel = DragonAdManager.getInstance().getAdChannel(strChannel);
                    if (channel == null) {
                        DragonLog.print(TAG, "Channel " + strChannel + " does not exist!");
                        return;
                    }

                    channel.showCrossPromoteAd(iFlag);
                }
            });
        }
    }

    /**
     * Gated like the show calls; one queued call asks the manager to load in every channel at
     * once.
     */
    public static void LoadAD() {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonAdManager.getInstance().loadAdInAllChannels();
                }
            });
        }
    }

    public static DragonPackageInfo FetchPackageInfo() {
        return DragonSDK.FetchPackageInfo();
    }

    /**
     * The two fields a per-user push value can target, used as the parameter type of
     * SetPnUserValue.
     */
    enum PN_USER_FIELD
    {
        PN_USER_FIELD_IS_PAID,
        PN_USER_FIELD_CURRENT_LEVEL,
    }

    // The push notification entry points below are no-ops.
    public static void SetPnValue(final String key, final Object value, final boolean needSave) {
    }

    public static void SendPnToUser(final String friendId, final String pnType, final  String pnData, final String alert) {
    }

    public static void SetPnUserValueIsPaid(final String userId, final boolean isPaid, final boolean needSave) {
    }

    public static void SetPnUserValueCurrentLevel(final String userId, final int currentLevel, final boolean needSave) {
    }

    private static void SetPnUserValue(String userId, PN_USER_FIELD pnUserField, Object value, boolean needSave) {
    }

    /**
     * Returns its argument unchanged.
     */
    private static String GetPnUserId(String userId) {
        return userId;
    }

    /**
     * Readiness is answered synchronously on the caller's thread, while the matching show call
     * below is queued.
     */
    private static boolean IsApplovinRewardedVideoReady() {
        return DragonSDK.IsApplovinRewardedVideoReady();
    }

    private static void ShowApplovinRewardedVideo() {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.ShowApplovinRewardedVideo();
            }
        });
    }

    /**
     * Queued like ShowApplovinRewardedVideo and not gated by shouldDisableAds.
     */
    private static void RequestFyberRewardedVideo() {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.RequestFyberRewardedVideo();
            }
        });
    }

    private static boolean IsFyberRewardedVideoReady() {
        return DragonSDK.IsFyberRewardedVideoReady();
    }

    /**
     * Unlike ShowApplovinRewardedVideo and RequestFyberRewardedVideo, this calls DragonSDK
     * directly on the caller's thread without queuing.
     */
    private static void ShowFyberRewardedVideo() {
        DragonSDK.ShowFyberRewardedVideo();
    }

    /**
     * The channel init methods from here on share one pattern: do nothing when ads are disabled,
     * otherwise capture the final arguments and queue the matching DragonSDK init. The
     * configuration strings are passed through unparsed.
     */
    private static void initAdmob(final String[] admobInterstitialUnitIds, final int admobCacheStrategy, final String admobInterstitialUnitsConfigs, final String defaultAdmobInterstitialUnitId, final String defaultAdmobInterstitialUnitConfig, final String admobCacheConfigs) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDK.initAdmob(admobInterstitialUnitIds, admobCacheStrategy, admobInterstitialUnitsConfigs, defaultAdmobInterstitialUnitId, defaultAdmobInterstitialUnitConfig, admobCacheConfigs);
                }
            });
        }
    }

    private static void initAdmobNoFloor(final String unitId, final int weight) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDK.initAdmobNoFloor(unitId, weight);
                }
            });
        }
    }

    /**
     * Single-placement overload of initFacebookAd; Java picks it when the call passes one String
     * and an int.
     */
    private static void initFacebookAd(final String placementId, final int weight) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDK.initFacebookAd(placementId, weight);
                }
            });
        }
    }

    /**
     * A String[] first argument plus the config strings selects this overload over the
     * single-placement one above.
     */
    private static void initFacebookAd(final String[] facebookInterstitialPlacementIds, final int cacheStrategy, final String facebookInterstitialPlacementsConfigs, final String defaultFacebookInterstitialUnitId, final String defaultFacebookInterstitialUnitConfig, final String cacheConfigs, final int weight) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDK.initFacebookAd(facebookInterstitialPlacementIds, cacheStrategy, facebookInterstitialPlacementsConfigs, defaultFacebookInterstitialUnitId, defaultFacebookInterstitialUnitConfig, cacheConfigs, weight);
                }
            });
        }
    }

    /**
     * delayToNextCache and tryCacheTimes are forwarded unchanged; no bounds are applied to them
     * here.
     */
    private static void initFacebookNativeAd(final String[] placementIds, final int delayToNextCache, final int tryCacheTimes, final int weight) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDK.initFacebookNativeAd(placementIds, delayToNextCache, tryCacheTimes, weight);
                }
            });
        }
    }

    private static void initAolAd(final String siteId, final String placementId, final int weight) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDK.initAolAd(siteId, placementId, weight);
                }
            });
        }
    }

    private static void initAolWithFloors(final String siteId, final String[] placementIds, final int cacheStrategy, final String placementsConfigs, final String defaultPlacementId, final String defaultPlacementConfig, final String cacheConfigs, final  int weight) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDK.initAolWithFloors(siteId, placementIds, cacheStrategy, placementsConfigs, defaultPlacementId, defaultPlacementConfig, cacheConfigs, weight);
                }
            });
        }
    }

    private static void initOneFacebookNativeAd(final String placementId, final int weight) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDK.initOneFacebookNativeAd(placementId, weight);
                }
            });
        }
    }

    private static void initAdmobNativeAd(final String[] unitIds, final int cacheStrategy, final String unitsConfigs, final String defaultUnitId, final String defaultUnitConfig, final String cacheConfigs, final int weight) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDK.initAdmobNativeAd(unitIds, cacheStrategy, unitsConfigs, defaultUnitId, defaultUnitConfig, cacheConfigs, weight);
                }
            });
        }
    }

    /**
     * AppLovin has two gated channel inits: weight only here, or unit id plus weight below.
     */
    private static void initAppLovinAdChannel(final int weight) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDK.initAppLovinAdChannel(weight);
                }
            });
        }
    }

    private static void initAppLovinAdChannelWithUnitId(final String adUnitId, final int weight) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDK.initAppLovinAdChannelWithUnitId(adUnitId, weight);
                }
            });
        }
    }

    private static void initAppLovinWithFloors(final String[] zoneIds, final int cacheStrategy, final String zonesConfigs, final String defaultZoneId, final String defaultZoneConfig, final String cacheConfigs, final int weight) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDK.initAppLovinWithFloors(zoneIds, cacheStrategy, zonesConfigs, defaultZoneId, defaultZoneConfig, cacheConfigs, weight);
                }
            });
        }
    }

    private static void initIronSource(final String appKey, final boolean hasRewardedVideo, final int weight) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDK.initIronSource(appKey, hasRewardedVideo, weight);
                }
            });
        }
    }

    private static void initIronSourceWithFloors(final String appKey, final String[] instanceIds, final int cacheStrategy, final String instancesConfigs, final String defaultInstanceId, final String defaultInstanceConfig, final String cacheConfigs, final int weight) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDK.initIronSourceWithFloors(appKey, instanceIds, cacheStrategy, instancesConfigs, defaultInstanceId, defaultInstanceConfig, cacheConfigs, weight);
                }
            });
        }
    }

    private static void initInmobi(final String accountId, final String[] placementIds, final int cacheStrategy, final String placementsConfigs, final String defaultPlacementId, final String defaultPlacementConfig, final String cacheConfigs, final int weight) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDK.initInmobi(accountId, placementIds, cacheStrategy, placementsConfigs, defaultPlacementId, defaultPlacementConfig, cacheConfigs, weight);
                }
            });
        }
    }

    /**
     * The slot config is JSON text forwarded as is; this class neither parses nor validates it.
     */
    private static void initAdChannelSlot(final String slotName, final String jsonConfig) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonSDK.initAdChannelSlot(slotName, jsonConfig);
                }
            });
        }
    }

    /**
     * Runs on the caller's thread and is not gated by shouldDisableAds, unlike the other AppLovin
     * init calls.
     */
    private static void initAppLovin() {
        DragonSDK.initAppLovin();
    }

    /**
     * Returns false for an unknown channel name; the null test comes first, so isAdReady is only
     * called on an existing channel.
     */
    private static boolean isAdChannelReady(String channel) {
        DragonSDKAdChannel adChannel = DragonAdManager.getInstance().getAdChannel(channel);
        return adChannel != null && adChannel.isAdReady();
    }

    /**
     * Two gated, queued overloads exist: this one forwards only the flag, and the next one also
     * passes the slot name.
     */
    private static void informChannelIfShowAdFailed(final int flag) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonAdManager.getInstance().informChannelIfShowAdFailed(flag);
                }
            });
        }
    }

    private static void informChannelIfShowAdFailed(final String slotName, final int flag) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonAdManager.getInstance().informChannelIfShowAdFailed(slotName, flag);
                }
            });
        }
    }

    /**
     * limit is handed to the manager unchanged.
     */
    private static void reloadAllOutOfDateAds(final int limit) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonAdManager.getInstance().reloadAllOutOfDateAds(limit);
                }
            });
        }
    }

    /**
     * Synchronous query; the manager's array is returned as is, with no copy made here.
     */
    private static String[] getLoadedAdUnitIds() {
        return DragonAdManager.getInstance().getLoadedAdUnitIds();
    }

    /**
     * adUnitIds is captured by reference, so changes made to that array before the Runnable runs
     * are what the manager sees.
     */
    private static void showAdByEcpms(final String[] adUnitIds, final int flag) {
        if (!DragonAdManager.getInstance().shouldDisableAds()) {
            DragonSDK.AsyncRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragonAdManager.getInstance().showAdByEcpms(adUnitIds, flag);
                }
            });
        }
    }

    private static String getUnitIdOfAdShown() {
        return DragonAdManager.getInstance().getUnitIdOfAdShown();
    }

    /**
     * This setter and setReportTimeMatrics apply at once on the caller's thread and ignore the
     * disable flag.
     */
    private static void setSmallClickableAreaForFacebookNativeAd(boolean smallClickableAreaForFacebookNativeAd) {
        DragonAdManager.getInstance().setSmallClickableAreaForFacebookNativeAd(smallClickableAreaForFacebookNativeAd);
    }

    private static void setReportTimeMatrics(boolean reportTimeMatrics) {
        DragonAdManager.getInstance().setReportTimeMatrics(reportTimeMatrics);
    }

    public static boolean isNetworkConnected() {
        return DragonSDK.isNetworkConnected();
    }

    /**
     * Queued; info is forwarded unparsed.
     */
    private static void share(final String info) {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.share(info);
            }
        });
    }

    private static String getAccounts() {
        return DragonSDK.getAccounts();
    }

    /**
     * Unlike getAccounts above, which answers synchronously, the picker is queued.
     */
    private static void tryAccountPicker() {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.tryAccountPicker();
            }
        });
    }

    /**
     * The URL array is captured by reference and downloaded through DragonSDK when the Runnable
     * runs.
     */
    private static void downloadAllCrossPromotionImages(final String[] imageUrls) {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.downloadAllCrossPromotionImages(imageUrls);
            }
        });
    }

    /**
     * Dialog shows are queued; the game info object and every text string are captured as given.
     */
    private static void showCrossPromotionMainGameDialog(final boolean areThereAnyMoreGames, final DragonCrossPromotionGameInfo mainGame, final String rewardButtonImageUrl, final String rewardedAdsText, final String downloadButtonText, final String moreGamesButtonText) {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.showCrossPromotionMainGameDialog(areThereAnyMoreGames, mainGame, rewardButtonImageUrl, rewardedAdsText, downloadButtonText, moreGamesButtonText);
            }
        });
    }

    /**
     * Getter and setter both run synchronously on the caller's thread, with no queuing.
     */
    public static String GetDeepLinkURL() {
        return DragonSDK.GetDeepLinkURL();
    }

    public static void SetDeepLinkURL(String url) {
        DragonSDK.SetDeepLinkURL(url);
    }

    private static void showCrossPromotionMoreGamesDialog(final DragonCrossPromotionGameInfo[] moreGames, final String rewardButtonImageUrl, final String rewardedAdsText, final String downloadButtonText, final String moreGamesTitleText, final boolean backBarButtonShown) {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.showCrossPromotionMoreGamesDialog(moreGames, rewardButtonImageUrl, rewardedAdsText, downloadButtonText, moreGamesTitleText, backBarButtonShown);
            }
        });
    }

    /**
     * Public and queued; the option string is forwarded unparsed.
     */
    public static void tryShowImagePicker(final String jsonOption) {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.tryShowImagePicker(jsonOption);
            }
        });
    }

    /**
     * The read runs on the caller's thread while writeToLocalPrefs goes through
     * AsyncRunOnUiThread, so this class does not order a read after a write issued just before it.
     */
    private static String readFromLocalPrefs(String key) {
        return DragonSDK.readFromLocalPrefs(key);
    }

    private static void writeToLocalPrefs(final String key, final String data) {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.writeToLocalPrefs(key, data);
            }
        });
    }

    /**
     * After this call, every method here that checks shouldDisableAds stops queuing work; the
     * banner, rewarded-video and native loading-ad calls do not check it.
     */
    private static void setShouldDisableAds() {
        DragonAdManager.getInstance().setShouldDisableAds();
    }

    private static boolean shouldDisableAds() {
        return DragonAdManager.getInstance().shouldDisableAds();
    }

    /**
     * Only sets the flag in the manager; the banner methods in this class do not check it before
     * acting, so any effect comes from inside DragonAdManager.
     */
    private static void setShouldDisableBanner() {
        DragonAdManager.getInstance().setShouldDisableBanner();
    }

    /**
     * Not gated by shouldDisableAds; duration and closeWhenTimeOut are forwarded unchanged.
     */
    private static void tryShowFbNativeLoadingAd(final String placementId, final String skipText, final int duration, final boolean closeWhenTimeOut) {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.tryShowFbNativeLoadingAd(placementId, skipText, duration, closeWhenTimeOut);
            }
        });
    }

    private static void informFbNativeLoadingAdLoadingDone() {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonAdManager.getInstance().informFbNativeLoadingAdLoadingDone();
            }
        });
    }

    /**
     * Queued and, unlike the channel inits above, not gated by shouldDisableAds.
     */
    private static void initFbNativeAdManager(final String[] placementIds) {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.initFbNativeAdManager(placementIds);
            }
        });
    }

    private static void downloadRecommendImages(final String[] imageUrls) {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.downloadRecommendImages(imageUrls);
            }
        });
    }

    /**
     * DragonSDK.getDownloadedRecommendImageIds fills the two empty lists passed in. The first
     * becomes the returned int[], and the second is queued for downloadRecommendImages. For
     * example, if it leaves [4, 9] and ["x.png"], the method returns {4, 9} and queues a download
     * of {"x.png"}.
     */
    private static int[] getDownloadedRecommendImageIds(final int[] recommendIds, final String[] imageUrls) {
        ArrayList<Integer> alRet = new ArrayList<>();
        ArrayList<String> alImageUrlsToBeDownloaded = new ArrayList<>();
        DragonSDK.getDownloadedRecommendImageIds(recommendIds, imageUrls, alRet, alImageUrlsToBeDownloaded);

        // The URL list is copied into a final array so the Runnable can capture it, and the copy
        // is complete before queuing.
        final String[] imageUrlsToBeDownloaded = new String[alImageUrlsToBeDownloaded.size()];
        int i;
        for (i = 0; i < alImageUrlsToBeDownloaded.size(); ++i) {
            imageUrlsToBeDownloaded[i] = alImageUrlsToBeDownloaded.get(i);
        }

        // The download is queued even when no URLs were collected, in which case a zero-length
        // array is passed.
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.downloadRecommendImages(imageUrlsToBeDownloaded);
            }
        });

        // Each Integer is unboxed into the result; the method returns without waiting for the
        // queued download.
        int[] ret = new int[alRet.size()];
        for (i = 0; i < alRet.size(); ++i) {
            ret[i] = alRet.get(i);
        }

        return ret;
    }

    private static void openUrl(final String url) {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.openUrl(url);
            }
        });
    }

    private static void downloadSpecificCpImages(final String[] imageUrls) {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.downloadSpecificCpImages(imageUrls);
            }
        });
    }

    /**
     * Queued; the string is passed to DragonSDK unchanged.
     */
    private static void setIsReadyFrom(final String isReadyFrom) {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.setIsReadyFrom(isReadyFrom);
            }
        });
    }

    /**
     * Banner setup is queued but, unlike the channel inits, not gated by shouldDisableAds.
     */
    private static void initBanner(final String config, final String[] adUnitIds) {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonSDK.initBanner(config, adUnitIds);
            }
        });
    }

    private static boolean isBannerReady() {
        return DragonAdManager.getInstance().isBannerReady();
    }

    /**
     * Both orientation flags go to the manager unchanged when the Runnable runs.
     */
    private static void showBanner(final boolean landscapeBannerAdSupported, final boolean portraitBannerAdSupported) {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonAdManager.getInstance().showBanner(landscapeBannerAdSupported, portraitBannerAdSupported);
            }
        });
    }

    private static void hideBanner() {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonAdManager.getInstance().hideBanner();
            }
        });
    }

    private static void setBannerPosition(final int pos) {
        // The int is converted on the caller's thread before queuing, so the Runnable captures the
        // enum value rather than the raw number.
        final DRAGON_AD_BANNER_POSITION position = DRAGON_AD_BANNER_POSITION.valueOf(pos);
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonAdManager.getInstance().setBannerPosition(position);
            }
        });
    }

    /**
     * Synchronous; the manager's int array is returned without copying.
     */
    private static int[] queryBannerAdStateByChannel(String channel) {
        return DragonAdManager.getInstance().queryBannerAdStateByChannel(channel);
    }

    private static int getBannerAdHeightInPixels() {
        return DragonSDK.getBannerAdHeightInPixels();
    }

    /**
     * Queued; the interval is forwarded unchanged.
     */
    private static void setBannerAnimationInterval(final int interval) {
        DragonSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                DragonAdManager.getInstance().setBannerAnimationInterval(interval);
            }
        });
    }

}
