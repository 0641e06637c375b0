/*
 * Acts as a static bridge between the native game layer and Android. Initialize stores the
 * context, activity and listener, and most other methods read mActivity or mContext without a null
 * check, so Initialize must run first. Activity lifecycle calls and activity results are forwarded
 * to the tracking, social, payment, rewarded-video and ad managers. Ad channels are built from
 * JSON configs and registered with DragonAdManager. Results for native code, such as share
 * outcomes, account-picker results and JS events, are wrapped in Runnables and posted through the
 * listener's GL-thread hook before the native method is called. Sharing, preferences, deep links
 * and cross-promotion image downloads are also handled here.
 */
package com.galrinor.dragonsdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.adjust.sdk.Adjust;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.dalbenix.ad.DragonInitInterstitialAdsProtocol;
import com.galrinor.ad.DragonAdChannelAdMob;
import com.galrinor.ad.DragonAdChannelAdmobNative;
import com.galrinor.ad.DragonAdChannelAdmobNoFloor;
import com.galrinor.ad.DragonAdChannelAol;
import com.galrinor.ad.DragonAdChannelAolWithFloors;
import com.galrinor.ad.DragonAdChannelAppLovin;
import com.galrinor.ad.DragonAdChannelAppLovinWithFloors;
import com.galrinor.ad.DragonAdChannelFacebook;
import com.galrinor.ad.DragonAdChannelFacebookNative;
import com.galrinor.ad.DragonAdChannelInmobi;
import com.galrinor.ad.DragonAdChannelIronSource;
import com.galrinor.ad.DragonAdChannelIronSourceWithFloors;
import com.galrinor.ad.DragonAdChannelSlot;
import com.galrinor.ad.DragonAdManager;
import com.galrinor.ad.nativead.DragonFbNativeAdManagerImplAndroid;
import com.galrinor.crosspromotion.DragonCrossPromotionDownloadImageTask;
import com.galrinor.crosspromotion.DragonCrossPromotionGameInfo;
import com.galrinor.crosspromotion.DragonCrossPromotionMainGameView;
import com.galrinor.crosspromotion.DragonCrossPromotionMoreGamesView;
import com.galrinor.paymentsmall.DragonPaymentChannelManager;
import com.galrinor.paymentsmall.DragonPaymentChannelManagerConfig;
import com.galrinor.rewardedvideo.DragonRewardedVideoManager;
import com.galrinor.social.DragonSocialManager;
import com.galrinor.social.DragonSocialSDKAdapter;
import com.galrinor.tracking.DragonTrackingManager;
import com.galrinor.tracking.ITrackingProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import fr.tvbarthel.intentshare.IntentShare;
import fr.tvbarthel.intentshare.IntentShareListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class holds one process-wide copy of the activity and listener
 * state, and a second Initialize call replaces it.
 */
@SuppressWarnings("deprecation")
public class DragonSDK
{
    private static final String TAG = "DragonSDK";
    
    // Native callbacks implemented by game
    private static native void OnAccountPickerResult(int resultCode, String resultAccount);
    /**
     * These native callbacks, like the others below, are invoked only from Runnables posted
     * through AsyncRunOnGLThread. The exception is the rewarded-video callbacks, which the ad
     * listeners call directly.
     */
    private static native void OnJSEvent(String eventName, String jsonParameters);
    
    /**
     * mContext, mActivity and mListener are assigned only in Initialize and stay null until it
     * runs.
     */
    private static Context mContext = null;
    private static Activity mActivity = null;
    private static DalbeNixListener mListener = null;
    
	/**
	 * Computed once in Initialize. It is true only when the manifest meta-data "GameEnvironment"
	 * equals "sandbox".
	 */
	private static boolean mIsInSandBoxMode = false;
	
	/**
	 * onActivityResult compares against this code to pick out results from the intent started by
	 * tryAccountPicker.
	 */
	private static final int REQUEST_CODE_ACCOUNT_PICKER = 23410002;
	
	/**
	 * Created by InitializeRewardedVideoSdk. The readiness check and the show method both treat
	 * null as "not available".
	 */
	private static AppLovinIncentivizedInterstitial mAppLovinIncentivizedInterstitial = null;
	
	/**
	 * Subdirectory name used under internal files for asset shares (getShareableUri) and under
	 * external files for captured-image shares (share).
	 */
	private static final String SHARED_DIRECTORY = "sharing";
	
	/**
	 * Each asset share overwrites this one file, so only the latest shared asset is kept.
	 */
	private static final String SHARED_IMAGE_FILE = "shared_img.png";
	private static final String CAPTURE_SHARED_IMAGE_FILE = "capture_shared_img.jpg";
	/**
	 * Filled asynchronously on the UI thread by tryGetAdvertisingIdInfo. It stays null until the
	 * first lookup succeeds.
	 */
	private static AdvertisingIdClient.Info mAdInfo = null;
	
	/**
	 * Empty until setFileProviderAuthority is called. share refuses to run while it is empty, and
	 * getShareableUri passes it to FileProvider.
	 */
	private static String FILE_PROVIDER_AUTHORITY = "";

	/**
	 * Holds host plus path of the launching intent's data URI, written in onResume. It is "" until
	 * a URI with data arrives.
	 */
	private static String m_deepLinkURL = "";
	
    /**
     * Returns "" before Initialize, because mContext is still null.
     */
    public static String getAndroidId() {
		return mContext != null
				? Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)
				: "";
    }
    
    public static String getAppPackageName() {
        return mContext != null
            ? mContext.getPackageName()
            : "";
    }
    
	/**
	 * Returns "" until the background lookup started in onStart has stored a result. Calls made
	 * right after launch can therefore see "" even on devices with an advertising id.
	 */
	public static String getGaid() {
		if (mAdInfo == null) {
			DragonLog.print(TAG, "getGaid failed, empty string will be returned.");
			return "";
		}
		else {
			String googlePlayServicesGaid = mAdInfo.getId();
			DragonLog.print(TAG, "getGaid: " + googlePlayServicesGaid);
			return googlePlayServicesGaid;
		}
	}
	
	public static String getAdjustId() {
		// Adjust.getAdid returns null while the Adjust SDK has no id yet. That null is mapped to
		// "" so callers always get a non-null string.
		String adjustId = Adjust.getAdid();
		return (adjustId == null ? "" : adjustId);
	}
	
	/**
	 * Reports only the Wi-Fi interface address, and returns "" before Initialize.
	 */
	public static String getIp() {
		if (mContext == null)
			return "";
		
		WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
	}
    
	private static boolean isInSandBoxMode() 
	{
        String gameEnv = getManifestMetaDataString("GameEnvironment");
        DragonLog.print(TAG, "Game environment is: " + gameEnv);
        
        // A missing key yields null from getManifestMetaDataString, and "sandbox".equals(null) is
        // false, so a missing entry means non-sandbox.
        return "sandbox".equals(gameEnv);
	}

	/**
	 * Reads an application-level meta-data string from the manifest. It returns null when the key
	 * is absent, when there is no meta-data bundle, or when mActivity is null; the last two reach
	 * the NullPointerException branch.
	 */
	private static String getManifestMetaDataString(String key) {
	    try {
	        ApplicationInfo ai = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
	        Bundle bundle = ai.metaData;
	        return bundle.getString(key);
	    } catch (PackageManager.NameNotFoundException e) {
	        DragonLog.print(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
	    } catch (NullPointerException e) {
	        DragonLog.print(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
	    }
	    
	    return null;
	}
    
    /**
     * Always returns true. The state fields are stored before isInSandBoxMode runs because that
     * call reads mActivity through getManifestMetaDataString.
     */
    public static boolean Initialize(Context aContext, Activity aActivity, DalbeNixListener listener)
    {
    	mContext = aContext;
    	mActivity = aActivity;
    	mListener = listener;
    	
    	mIsInSandBoxMode = isInSandBoxMode();
    	
        // The social manager receives the same listener so it can call back into the game
        // independently of this class.
        DragonSocialManager.getInstance().setGameListener(listener);
        
        DragonRewardedVideoManager.getInstance().initialize(aActivity);
    	
    	return true;
    }
    
    /**
     * Returns null without a context or when the package lookup fails. Any other exception is only
     * logged and still returns the info object, whose fields may then be unset.
     */
    public static DragonPackageInfo FetchPackageInfo(){
 		if(mContext == null){
 			DragonLog.print(TAG, "FetchPackageInfo needs mContext to be valid!");
 			Log.d(TAG,"FetchPackageInfo DragonSDK null");
 			return null;
 		}
     		
		DragonPackageInfo info = new DragonPackageInfo();
		try {
			
			  PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			  // Concatenating with "" turns the int into a string, so versionCode 42 becomes "42".
			  info.VersionCode = "" + pInfo.versionCode;
			  info.VersionName = pInfo.versionName;
		  
		 } catch (PackageManager.NameNotFoundException e) {
			 e.printStackTrace();
			 Log.d(TAG,"FetchPackageInfo DragonSDK NameNotFoundException");
			 return null;
		 }
		 catch (Exception e){
			 Log.d(TAG,"FetchPackageInfo DragonSDK Exception");
		 }
		 
		 
		Log.d(TAG,"FetchPackageInfo DragonSDK ok");
		return info;
	}
    
    /**
     * Registers each provider in list order and always returns true. A null list throws from the
     * for-each loop.
     */
    public static boolean AddTrackingProviders(List<ITrackingProvider> v) {
    	for (ITrackingProvider provider : v) {
    		DragonTrackingManager.getInstance().RegisterTrackingProvider(provider);
    	}
    	
    	return true;
    }
    
    /**
     * Registers each adapter in list order and always returns true.
     */
    public static boolean AddSocialManagers(List<DragonSocialSDKAdapter> v) {
    	for (DragonSocialSDKAdapter sdk : v) {
    		DragonSocialManager.getInstance().RegisterSocialManager(sdk);
    	}
    	
    	return true;
    }

    /**
     * Hands the whole config to the payment manager, which creates the channels. Always returns
     * true.
     */
    public static boolean AddPaymentChannelsFromConfig(DragonPaymentChannelManagerConfig config) {
    	DragonPaymentChannelManager.getInstance().createChannelsFromConfig(config);
    	
    	return true;
    }
    
    /**
     * Despite the name, this runs the task through the listener's runOnJavaThread. Before
     * Initialize the task is dropped and only a log line is written.
     */
    public static void AsyncRunOnUiThread(Runnable task)
    {
    	if (mListener == null)
    		DragonLog.print(TAG, "DragonSDK is not initialized correctly, no DalbeNixListener exist!");
    	else
    		mListener.runOnJavaThread(task);
    }

    /**
     * Every native callback in this class goes through here. Without a listener the Runnable is
     * dropped, so the native side never hears the result.
     */
    public static void AsyncRunOnGLThread(Runnable task)
    {
    	if (mListener == null)
    		DragonLog.print(TAG, "DragonSDK is not initialized correctly, no DalbeNixListener exist!");
    	else
    		mListener.runOnGLThread(task);
    }
	/**
	 * Posts to the main looper directly, so unlike the two methods above it works without
	 * Initialize.
	 */
	public static void AsyncRunOnUiThreadDelayed(Runnable runnable,long delayMillis)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(runnable,delayMillis);
	}
    
    
    /**
     * All managers share one try block, so an exception from one manager skips every manager after
     * it for this call.
     */
    public static void onCreate(Bundle savedInstanceState) 
    {
    	try {
	        DragonTrackingManager.getInstance().onCreate(savedInstanceState);
	        DragonSocialManager.getInstance().onCreate(savedInstanceState);
	        DragonPaymentChannelManager.getInstance().onCreate(savedInstanceState);
	        DragonRewardedVideoManager.getInstance().onCreate(savedInstanceState);
    	} catch (Exception e) {
    		if (e != null) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * Forwards teardown to tracking, social, payment, ad and rewarded-video managers in that
     * order. The single try means a failure stops the rest.
     */
    public static void onDestory() 
    {
    	try {
	        DragonTrackingManager.getInstance().onDestroy();
	        DragonSocialManager.getInstance().onDestroy();
	        DragonPaymentChannelManager.getInstance().onDestory();
	        DragonAdManager.getInstance().onDestroy();
	        DragonRewardedVideoManager.getInstance().onDestory();
    	} catch (Exception e) {
    		if (e != null) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * The ad manager is paused last, after the rewarded-video manager.
     */
    public static void onPause() 
    {
    	try {
	        DragonTrackingManager.getInstance().onPause();
	        DragonSocialManager.getInstance().onPause();
	        DragonPaymentChannelManager.getInstance().onPause();
	        DragonRewardedVideoManager.getInstance().onPause();
            DragonAdManager.getInstance().onPause();
    	} catch (Exception e) {
    		if (e != null) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * The managers resume first, then the launch intent is checked for a deep link on every
     * resume.
     */
    public static void onResume() 
    {
    	try {
	        DragonTrackingManager.getInstance().onResume();
	        DragonSocialManager.getInstance().onResume();
	        DragonPaymentChannelManager.getInstance().onResume();
	        DragonRewardedVideoManager.getInstance().onResume();
            DragonAdManager.getInstance().onResume();

            // Deep link carried by the launching intent
            Intent fbLinkIntent = mActivity.getIntent();
            // Because onNewIntent calls setIntent, a link delivered to an already running activity
            // is read here on the next resume.
            Uri deepLinkFB = fbLinkIntent.getData();
            if(deepLinkFB != null){
                SetDeepLinkURL(deepLinkFB.getHost()+deepLinkFB.getPath());
            }
    	} catch (Exception e) {
    		if (e != null) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * A new advertising-id lookup thread starts on every onStart, before the ad manager's onStart
     * runs.
     */
    public static void onStart() 
    {
    	try {
	        DragonTrackingManager.getInstance().onStart();
	        DragonSocialManager.getInstance().onStart();
	        DragonPaymentChannelManager.getInstance().onStart();
	        
	        tryGetAdvertisingIdInfo();
	        DragonAdManager.getInstance().onStart();
    	} catch (Exception e) {
    		if (e != null) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * Stop is forwarded to tracking, social, payment and ad managers. The rewarded-video manager
     * is not included here.
     */
    public static void onStop()
    {
        try {
            DragonTrackingManager.getInstance().onStop();
            DragonSocialManager.getInstance().onStop();
            DragonPaymentChannelManager.getInstance().onStop();
            DragonAdManager.getInstance().onStop();
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Every result goes to the payment, social and image-picker handlers whatever its requestCode.
     * Only the account-picker case is filtered here.
     */
    public static void onActivityResult(final int requestCode, final int resultCode, Intent data)
    {
    	try {
	        DragonPaymentChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
	        DragonSocialManager.getInstance().onActivityResult(requestCode, resultCode, data);
			DragonImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
	        
	        // handle fyber rewarded video results
	        ResultOfShowingFyberRewardedVideo(requestCode, resultCode, data);
	        
	        if (requestCode == REQUEST_CODE_ACCOUNT_PICKER) {
	        	// A null data intent yields a null account name instead of throwing. The native
	        	// callback still receives the resultCode.
	        	final String accountName = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
	        	// The name and resultCode are final locals so the posted Runnable can deliver them
	        	// on the GL thread.
	        	AsyncRunOnGLThread(new Runnable() {
		    		@Override
		    		public void run() {
						OnAccountPickerResult(resultCode, accountName);
		    		}
		    	});
	        }
    	} catch (Exception e) {
    		if (e != null) {
    			e.printStackTrace();
    		}
    	}
    }

	/**
	 * Back presses are forwarded only to the ad manager.
	 */
	public static void onBackPressed() {
		DragonAdManager.getInstance().onBackPressed();
	}

    public static void onNewIntent(Intent intent)
    {
    	try {
            // setIntent must come first so that the next onResume reads the deep link from this
            // new intent instead of the original launch intent.
            mActivity.setIntent(intent);
	        DragonSocialManager.getInstance().onNewIntent(intent);
	        DragonPaymentChannelManager.getInstance().onNewIntent(intent);
    	} catch (Exception e) {
    		if (e != null) {
    			e.printStackTrace();
    		}
    	}
    } 

    public static void InitializePn(Application app, String parseApplicationId, String parseClientKey)
    {
    }
    
    /**
     * Creates a new instance from the given context, replacing any earlier one, and starts
     * preloading. The load listener only logs the outcome.
     */
    public static void InitializeRewardedVideoSdk(Context context) {
    	DragonLog.print(TAG, "initializing the rewarded video sdk.");
    	
    	mAppLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(context);
    	
    	mAppLovinIncentivizedInterstitial.preload(new ApplovinRewardedVideoLoadImplementation());
    }
    
	public static void InitializeRewardedVideoMediationFyberSdk(final Activity activity, String fyberAppId, String fyberSecurityToken) {
	}
    
    /**
     * Returns false before InitializeRewardedVideoSdk has run.
     */
    public static boolean IsApplovinRewardedVideoReady() {
    	DragonLog.print(TAG, "IsApplovinRewardedVideoReady is called.");
    	
    	return mAppLovinIncentivizedInterstitial != null
    			? mAppLovinIncentivizedInterstitial.isAdReadyToDisplay()
    			: false;
    }
    
    /**
     * Silently does nothing when the SDK instance, the activity, or a ready ad is missing, and no
     * native callback fires in that case.
     */
    public static void ShowApplovinRewardedVideo() {
    	DragonLog.print(TAG, "ShowApplovinRewardedVideo is called.");
    	
    	if (mAppLovinIncentivizedInterstitial == null || mActivity == null)
    		return;
    	
    	if (mAppLovinIncentivizedInterstitial.isAdReadyToDisplay()) {
    		// All reward callbacks are empty. The game is therefore told about completion through
    		// the display listener, not through reward verification.
    		AppLovinAdRewardListener adRewardListener = new AppLovinAdRewardListener() {
				@Override
				public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
				}
				
				@Override
				public void userOverQuota(AppLovinAd appLovinAd, Map map) {
				}
				
				@Override
				public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
				}
				
				@Override
				public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
				}
				
				@Override
				public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
				}
    		};
    		
    		AppLovinAdVideoPlaybackListener adVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
    			@Override
    			public void videoPlaybackBegan(AppLovinAd appLovinAd) {
    				// Called directly on whatever thread the SDK uses for this callback, not
    				// posted through AsyncRunOnGLThread.
    				OnRewardedVideoBegin();
    			}
    			
    			@Override
    			public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
    			}
    		};

    		AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
				@Override
				public void adDisplayed(AppLovinAd appLovinAd) {
				}
				
				@Override
				public void adHidden(AppLovinAd appLovinAd) {
	    			DragonLog.print(TAG, "applovin rewarded video is finished");
	    			
	    			// Preloading the next ad before notifying native code lets a following
	    			// isAdReadyToDisplay check succeed sooner.
	    			mAppLovinIncentivizedInterstitial.preload(new ApplovinRewardedVideoLoadImplementation());
	    			
	    			// Native code receives Finished first, then End.
	    			OnRewardedVideoFinished();
	    			OnRewardedVideoEnd();
				}
    		};
    		
    		mAppLovinIncentivizedInterstitial.show(mActivity, adRewardListener, adVideoPlaybackListener, adDisplayListener);
    	}
    }
    
	public static void RequestFyberRewardedVideo() {
	}

    public static boolean IsFyberRewardedVideoReady() {
    	return false;
    }
    
	public static void ShowFyberRewardedVideo() {
    }
	
    /**
     * Only logs. Readiness is polled later through isAdReadyToDisplay, so no state changes here.
     */
    private static class ApplovinRewardedVideoLoadImplementation implements AppLovinAdLoadListener {
		@Override
		public void adReceived(AppLovinAd appLovinAd) {
			DragonLog.print(TAG, "preloading the applovin rewarded video is done");
		}
		
		@Override
		public void failedToReceiveAd(int errorCode) {
			DragonLog.print(TAG, "preloading the applovin rewarded video failed (error code: " + errorCode + ")");
		}
    }

	public static void ResultOfShowingFyberRewardedVideo(final int requestCode, final int resultCode, Intent data) {
	}
	
	/**
	 * getAdvertisingIdInfo blocks and may not run on the main thread, so the lookup runs on a
	 * fresh thread. The result is handed back to the UI thread before it is stored in mAdInfo.
	 */
	private static void tryGetAdvertisingIdInfo() {
		Thread gpThread = new Thread(new Runnable() {
            @Override
			public void run() {
	        	AdvertisingIdClient.Info adInfo = null;
            	
            	// Every failure branch returns, but the finally block still runs. adInfo is null
            	// on those paths, so nothing is stored.
            	try {
            		adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
					return;
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				} finally {
            		// Logs on both the success and the failure path, printing "null" when no id
            		// was obtained.
            		Log.d(TAG, "init google adid finish " + (adInfo == null ? "null" : adInfo.getId()));
					// If the activity is gone, the id is discarded and getGaid keeps returning its
					// earlier value.
					if (mActivity != null && adInfo != null) {
						final AdvertisingIdClient.Info theAdInfo = adInfo;
	            		mActivity.runOnUiThread(new Runnable() {
	                        @Override
	            			public void run() {
	                            mAdInfo = theAdInfo;
	            			}
	            		});
					}
				}
			}
		});
		gpThread.start();
	}
	
	/**
	 * Builds an interstitial channel from the unit ids and JSON configs. It is registered with the
	 * fixed weight from DragonConstants only if initAdInterstitialImpl reports success.
	 */
	public static void initAdmob(
			String[] adInterstitialUnitIds, int adCacheStrategy, String adInterstitialUnitsConfigs,
			String defaultadInterstitialUnitId, String defaultAdInterstitialUnitConfig,
			String adCacheConfigs) {
		DragonAdChannelAdMob adchannelAdmob = new DragonAdChannelAdMob();
		adchannelAdmob.setInterstitialAdCacheStrategy(adCacheStrategy);
		boolean initOk = initAdInterstitialImpl(adchannelAdmob,
                adInterstitialUnitIds, adCacheStrategy, adInterstitialUnitsConfigs,
                defaultadInterstitialUnitId, defaultAdInterstitialUnitConfig,
                adCacheConfigs);
		if (initOk) {
			DragonAdManager.getInstance().registerAdChannel(adchannelAdmob, DragonConstants.getAdchannelWeightAdmob(), false);
		}
	}

    /**
     * Registered without any unit configuration; the priority argument is used directly as the
     * channel weight.
     */
    public static void initAdmobNoFloor(String admobId, int priority){
        DragonAdChannelAdmobNoFloor adChannelAdmobNoFloor = new DragonAdChannelAdmobNoFloor(mActivity, admobId);
        DragonAdManager.getInstance().registerAdChannel(adChannelAdmobNoFloor, priority, false);
    }

    /**
     * Builds a single controller. Matching the argument order used in initAdInterstitial, the
     * numbers are delayToNextCache 0, tryCacheTimes 1 and priority 0.
     */
    public static void initFacebookAd(String placementId, int priority) {
		DragonAdChannelFacebook adChannelFacebook = new DragonAdChannelFacebook();
        adChannelFacebook.setInterstitialAdCacheStrategy(6);
        // fixme : is it ok to just use ONE placementId?
        adChannelFacebook.insertInterstitialController(mContext, placementId,
                0,
                1,
                0);
        DragonAdManager.getInstance().registerAdChannel(adChannelFacebook, priority, false);
    }

	/**
	 * Same config-driven path as initAdmob, but the caller supplies the weight and the cache
	 * strategy is set only inside initAdInterstitialImpl.
	 */
	public static void initFacebookAd(
			String[] adInterstitialUnitIds, int adCacheStrategy, String adInterstitialUnitsConfigs,
			String defaultadInterstitialUnitId, String defaultAdInterstitialUnitConfig,
			String adCacheConfigs, int adchannelWeight) {
		DragonAdChannelFacebook adchannelFacebook = new DragonAdChannelFacebook();
		boolean initOk = initAdInterstitialImpl(adchannelFacebook, adInterstitialUnitIds,
                adCacheStrategy, adInterstitialUnitsConfigs, defaultadInterstitialUnitId,
                defaultAdInterstitialUnitConfig, adCacheConfigs);
		if (initOk) {
			DragonAdManager.getInstance().registerAdChannel(adchannelFacebook, adchannelWeight, false);
		}
	}

	/**
	 * The native channel takes its caching numbers as plain arguments instead of JSON.
	 */
	public static void initFacebookNativeAd(String[] placementIds, int delayToNextCache, int tryCacheTimes, int adchannelWeight) {
		DragonAdChannelFacebookNative adChannelFacebookNative =
				new DragonAdChannelFacebookNative(mActivity, delayToNextCache, tryCacheTimes, placementIds);
		DragonAdManager.getInstance().registerAdChannel(adChannelFacebookNative, adchannelWeight, false);
	}

	/**
	 * Registered immediately with no config parsing, so it cannot fail here.
	 */
	public static void initAolAd(String mpxId, String siteId, int priority) {
		DragonAdChannelAol adChannelAol = new DragonAdChannelAol(mActivity, mpxId, siteId);
		DragonAdManager.getInstance().registerAdChannel(adChannelAol, priority, false);
	}

	/**
	 * The extra mpxId goes to the channel constructor; the unit setup follows the shared config
	 * path.
	 */
	public static void initAolWithFloors(
			String mpxId, String[] adInterstitialUnitIds, int adCacheStrategy,
			String adInterstitialUnitsConfigs, String defaultadInterstitialUnitId,
			String defaultAdInterstitialUnitConfig, String adCacheConfigs, int adchannelWeight) {
		DragonAdChannelAolWithFloors adchannelAolWithFloors = new DragonAdChannelAolWithFloors(mpxId);
		boolean initOk = initAdInterstitialImpl(adchannelAolWithFloors, adInterstitialUnitIds,
                adCacheStrategy, adInterstitialUnitsConfigs, defaultadInterstitialUnitId,
                defaultAdInterstitialUnitConfig, adCacheConfigs);
		if (initOk) {
			DragonAdManager.getInstance().registerAdChannel(adchannelAolWithFloors, adchannelWeight, false);
		}
	}

	/**
	 * Wraps the single id in a one-element array and uses the constructor without caching numbers.
	 */
	public static void initOneFacebookNativeAd(String placementId, int weight) {
		String[] placementIds = {placementId};
		DragonAdChannelFacebookNative adChannelOneFacebookNative =
				new DragonAdChannelFacebookNative(mActivity, placementIds);
		DragonAdManager.getInstance().registerAdChannel(adChannelOneFacebookNative, weight, false);
	}

	/**
	 * Uses the shared interstitial config path, and registers the channel only on success.
	 */
	public static void initAdmobNativeAd(
            String[] adInterstitialUnitIds, int adCacheStrategy, String adInterstitialUnitConfigs,
            String defaultadInterstitialUnitId, String defaultAdInterstitialUnitConfig,
            String adCacheConfigs, int adchannelWeight) {
		DragonAdChannelAdmobNative adChannelAdmobNative = new DragonAdChannelAdmobNative();
		boolean initOk = initAdInterstitialImpl(adChannelAdmobNative, adInterstitialUnitIds,
                adCacheStrategy, adInterstitialUnitConfigs, defaultadInterstitialUnitId,
                defaultAdInterstitialUnitConfig, adCacheConfigs);
		if (initOk) {
			DragonAdManager.getInstance().registerAdChannel(adChannelAdmobNative, adchannelWeight, false);
		}
	}

    /**
     * Registered unconditionally with no unit id.
     */
    public static void initAppLovinAdChannel(int weight) {
        DragonAdChannelAppLovin adChannelAppLovin = new DragonAdChannelAppLovin(mActivity);
        DragonAdManager.getInstance().registerAdChannel(adChannelAppLovin, weight, false);
    }

    /**
     * Same as initAppLovinAdChannel, but passes an explicit unit id to the constructor.
     */
    public static void initAppLovinAdChannelWithUnitId(String adUnitId, int weight) {
        DragonAdChannelAppLovin adChannelAppLovin = new DragonAdChannelAppLovin(mActivity, adUnitId);
        DragonAdManager.getInstance().registerAdChannel(adChannelAppLovin, weight, false);
    }

	/**
	 * Registered only if at least one unit controller was inserted.
	 */
	public static void initAppLovinWithFloors(
            String[] adInterstitialUnitIds, int adCacheStrategy, String adInterstitialUnitsConfigs,
            String defaultadInterstitialUnitId, String defaultAdInterstitialUnitConfig,
            String adCacheConfigs, int adchannelWeight) {
		DragonAdChannelAppLovinWithFloors adChannelApplovinWithFloors = new DragonAdChannelAppLovinWithFloors(mActivity);
		boolean initOk = initAdInterstitialImpl(adChannelApplovinWithFloors, adInterstitialUnitIds,
                adCacheStrategy, adInterstitialUnitsConfigs, defaultadInterstitialUnitId,
                defaultAdInterstitialUnitConfig, adCacheConfigs);
		if (initOk) {
			DragonAdManager.getInstance().registerAdChannel(adChannelApplovinWithFloors, adchannelWeight, false);
		}
	}

	/**
	 * The reward-video flag is passed straight to the channel constructor; registration is
	 * unconditional.
	 */
	public static void initIronSource(String ironsourceAppKey, boolean enableRewardVideo, int adchannelWeight) {
		DragonAdChannelIronSource adChannelIronSource =
				new DragonAdChannelIronSource(mActivity, ironsourceAppKey, enableRewardVideo);
		DragonAdManager.getInstance().registerAdChannel(adChannelIronSource, adchannelWeight, false);
	}

    /**
     * The app key goes to the constructor; registration depends on the shared config path
     * succeeding.
     */
    public static void initIronSourceWithFloors(
            String ironsourceAppKey, String[] adInterstitialUnitIds, int adCacheStrategy,
            String adInterstitialUnitsConfigs, String defaultadInterstitialUnitId,
            String defaultAdInterstitialUnitConfig, String adCacheConfigs, int adchannelWeight) {
        DragonAdChannelIronSourceWithFloors adChannelIronSourceWithFloors = new DragonAdChannelIronSourceWithFloors(mActivity, ironsourceAppKey);
        boolean initOk = initAdInterstitialImpl(adChannelIronSourceWithFloors, adInterstitialUnitIds,
                adCacheStrategy, adInterstitialUnitsConfigs, defaultadInterstitialUnitId,
                defaultAdInterstitialUnitConfig, adCacheConfigs);
        if (initOk) {
            DragonAdManager.getInstance().registerAdChannel(adChannelIronSourceWithFloors, adchannelWeight, false);
        }
    }

	/**
	 * The account id goes to the constructor; registration depends on the shared config path
	 * succeeding.
	 */
	public static void initInmobi(
            String adInmobiAccountId, String[] adInterstitialUnitIds, int adCacheStrategy,
            String adInterstitialUnitsConfigs, String defaultadInterstitialUnitId,
            String defaultAdInterstitialUnitConfig, String adCacheConfigs, int adchannelWeight) {
		DragonAdChannelInmobi adchannelInmobi = new DragonAdChannelInmobi(mActivity, adInmobiAccountId);
		boolean initOk = initAdInterstitialImpl(adchannelInmobi, adInterstitialUnitIds,
                adCacheStrategy, adInterstitialUnitsConfigs, defaultadInterstitialUnitId,
                defaultAdInterstitialUnitConfig, adCacheConfigs);
		if (initOk) {
			DragonAdManager.getInstance().registerAdChannel(adchannelInmobi, adchannelWeight, false);
		}
	}

    public static void initAdChannelSlot(String slotName, String adloaderConfig) {
        DragonAdChannelSlot adChannelSlot = new DragonAdChannelSlot(mActivity, slotName, adloaderConfig);
        // Unlike every other channel registered here, this slot uses the default weight and passes
        // true as the third registration argument.
        DragonAdManager.getInstance().registerAdChannel(adChannelSlot, DragonConstants.getAdchannelWeightDefault(), true);
    }

	public static void initAppLovin() {
		String applovinSdkKey = getManifestMetaDataString("applovin.sdk.key");
		// SDK initialization is attempted only when the manifest carries a non-empty
		// "applovin.sdk.key". A missing key or missing activity skips it.
		if (applovinSdkKey != null && !applovinSdkKey.isEmpty()) {
			DragonAdManager.getInstance().tryInitializeApplovinSdk(mActivity);
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns 0 or -1. Both streams are closed after a
	 * normal copy, so callers must not reuse them.
	 */
	public static void copyFile(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) > 0){
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }

	private static String getFilename(Uri imagePath) {
		return imagePath.getLastPathSegment();
	}

	/**
	 * Copies either an asset or a local file into the public Pictures directory, named after the
	 * URI's last segment, then registers it with MediaStore. Any copy failure returns null.
	 */
	private static Uri saveImageToExternalDirectory(Uri imageUri, String assetFileName, boolean isAssetFile) throws Exception {
		File dst = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getFilename(imageUri));
		Uri uri = null;
		try {
			FileOutputStream out = new FileOutputStream(dst);
			if (isAssetFile) {
				AssetFileDescriptor assetFileDescriptor = mActivity.getAssets().openFd(assetFileName);
				FileInputStream in = assetFileDescriptor.createInputStream();
				copyFile(in, out);
			} else {

				// Transfer bytes from in to out
				File src = new File(imageUri.getPath());
				FileInputStream in = new FileInputStream(src);
				copyFile(in, out);
			}
		}
		catch (Exception e) {
			return uri;
		}

		ContentResolver cr = mContext.getContentResolver();
		String imagePath = dst.getAbsolutePath();
		String imageName = null;
		String imageDescription = null;
		String uriString = MediaStore.Images.Media.insertImage(cr, imagePath, imageName, imageDescription);
		uri = Uri.parse(uriString);
		return uri;
	}
	/**
	 * Must be called before share. Until then share only reports failure code 1.
	 */
	public static void setFileProviderAuthority(String authority) {
		FILE_PROVIDER_AUTHORITY = authority;
	}

	/**
	 * Copies an asset to files/sharing/shared_img.png and returns a content URI under
	 * FILE_PROVIDER_AUTHORITY. Any failure, including an authority that FileProvider does not
	 * accept, returns null.
	 */
	private static Uri getShareableUri(Context context, String assetFileName) {
		final File outputDirectory = new File(context.getFilesDir(), SHARED_DIRECTORY);
		final File shareColorFile;

		// Creation is attempted only when the directory is missing. If mkdirs fails, the method
		// falls through to return null.
		if (!outputDirectory.isDirectory() && !outputDirectory.mkdirs()) {
			Log.e(TAG, "Fail to create temp file for bitmap sharing.");
		} else {
			shareColorFile = new File(outputDirectory, SHARED_IMAGE_FILE);
			try {
				AssetFileDescriptor assetFileDescriptor = mActivity.getAssets().openFd(assetFileName);

				// Transfer bytes from in to out
				FileInputStream in = assetFileDescriptor.createInputStream();
				FileOutputStream out = new FileOutputStream(shareColorFile);

				copyFile(in, out);
				return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, shareColorFile);
			} catch (Exception e) {
				Log.e(TAG, "Fail to write bitmap inside the temp file.");
			}
		}
		return null;
	}

	/**
	 * Copies a file in 1024-byte chunks. It returns true only when the loop completes, and
	 * try-with-resources closes both streams on every path.
	 */
	private static boolean copyFile(File src, File dst) {
	    boolean result = false;
		try (InputStream in = new FileInputStream(src);
			 OutputStream out = new FileOutputStream(dst)) {

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			result = true;
		} catch (Exception e) {
			Log.e(TAG, "Fail to copy file.");
		}
	    return result;
	}

	/**
	 * Expects a JSON object whose "title", "content", "url" and "image" keys must all be present,
	 * because getString throws on a missing key. In that case the error is only logged and no
	 * share result reaches native code.
	 */
	public static void share(String info) {
		// Without an authority, native code gets code 1 with a message instead of a share sheet.
		if (FILE_PROVIDER_AUTHORITY.equals("") ) {
			AsyncRunOnGLThread(new Runnable() {
				@Override
				public void run() {
					OnNativeShareResult(1, "FILE_PROVIDER_AUTHORITY not set");
				}
			});
			return;
		}

		try {
			JSONObject jsonObj = new JSONObject(info);
			String title = jsonObj.getString("title");
			String content = jsonObj.getString("content");
			String url = jsonObj.getString("url");
			String image = jsonObj.getString("image");

			if (title.isEmpty()) {
			    title = "";
            }

            if (content.isEmpty()) {
                content = "";
            }

            if (url.isEmpty()) {
                url = "";
            }

			// Fields are joined with single spaces, so title "Hi", content "Play" and url "u" give
			// "Hi Play u". The mail body is then "Play u".
			String full = title + " " + content + " " + url;
			// The two extra providers for the listed package names are set to share without the
			// image.
			IntentShare is = IntentShare.with(mContext)
				.text(full)
				.mailSubject(title)
				.mailBody(content + " " + url)
				.twitterBody(full)
				.addExtraProvider(new IntentShare.ExtraProvider("com.facebook.katana").disableImage())
				.addExtraProvider(new IntentShare.ExtraProvider("com.facebook.orca").disableImage());

			// Add image
			if (!image.isEmpty()) {
				// An image path that contains the package name is treated as a file on disk. It is
				// copied to externalFiles/sharing/capture_shared_img.jpg and exposed with the
				// package name as authority. Any other value is treated as an asset file name.
				if (image.contains(mActivity.getApplicationContext().getPackageName())) {
					final File outputDirectory = new File(mContext.getExternalFilesDir(null), SHARED_DIRECTORY);
					if (outputDirectory.isDirectory()) {
						outputDirectory.delete();
					}
					outputDirectory.mkdirs();
					File output = new File(outputDirectory, CAPTURE_SHARED_IMAGE_FILE);
					copyFile(new File(image), output);
					String provider = mActivity.getPackageName();
					is.image(FileProvider.getUriForFile(mActivity, provider, output));
				} else {
					Uri pictureUri = getShareableUri(mContext, image);
					is.image(pictureUri);
				}
			}

			// Completion reports 0 with the chosen package; cancel reports 1 with "unknown". Both
			// are posted to the GL thread.
			IntentShareListener intentShareListener = new IntentShareListener() {
				@Override
				public void onCompleted(final String packageName) {
					AsyncRunOnGLThread(new Runnable() {
						@Override
						public void run() {
							OnNativeShareResult(0, packageName);
						}
					});
				}

				@Override
				public void onCanceled() {
					AsyncRunOnGLThread(new Runnable() {
						@Override
						public void run() {
							OnNativeShareResult(1, "unknown");
						}
					});
				}
			};

			is.listener(intentShareListener)
				.deliver();
		}
		catch (Exception e) {
			Log.e(TAG, "incorrect share info: " + e);
		}
	}

    /**
     * In this class the first argument is 0 for success and 1 for every failure.
     */
    private static native void OnNativeShareResult(int isSuccessful, String packageName);

	public static native boolean getMusicOn();

	/**
	 * A network that is still connecting counts as connected; no active network returns false.
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
	}

	/**
	 * Orientation changes are forwarded only to the ad manager.
	 */
	public static void onOrientationChanged() {
        DragonAdManager.getInstance().onOrientationChanged();
    }

    /**
     * Called after the download task started by downloadSpecificCpImages finishes.
     */
    private static native void informSpecificCpImagesDownloaded();

    private static native void OnRewardedVideoFinished();

    private static native void OnRewardedVideoBegin();

	private static native void OnRewardedVideoEnd();

    /**
     * Overwrites defaultValues[i] with the int under keyName in the i-th array object. A missing
     * key keeps the default. For two units, the array [{"k":5},{}] with keyName "k" gives [5,
     * default].
     */
    private static boolean parseIntInterstitialUnitsConfigs(String adInterstitialUnitsConfigs, String keyName, int []defaultValues) {
        boolean result = false;
        try {
            JSONArray configArray = new JSONArray(adInterstitialUnitsConfigs);
            // A length mismatch leaves every default in place and returns false. Callers ignore
            // that return, so the defaults are used.
            if (configArray.length() != defaultValues.length) {
                DragonLog.print(TAG, "incorrect admob interstitial units configs, check it out, please");
            } else {
                for (int i = 0; i < configArray.length(); ++i) {
                    JSONObject interstitialUnitObject = configArray.getJSONObject(i);
                    // A missing or non-int key is swallowed per element, so one bad entry does not
                    // discard the others.
                    try {
                        defaultValues[i] = interstitialUnitObject.getInt(keyName);
                    } catch (JSONException e) {

                    }
                }
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads a single int from one JSON object into values[0]. Malformed JSON returns false with
     * the default untouched; a missing key still returns true.
     */
    private static boolean parseIntInterstitialUnitConfig(String adInterstitialUnitConfig, String keyName, int []values) {
        boolean result = false;
        if (values.length != 1) {
            DragonLog.print(TAG, "we just need one value for the default ad interstitial unit.");
        } else {
            JSONObject object = null;
            try {
                object = new JSONObject(adInterstitialUnitConfig);
            } catch (JSONException e) {
                e.printStackTrace();
                return result;
            }
            try {
                values[0] = object.getInt(keyName);
            } catch (JSONException e) {

            }
            result = true;
        }
        return result;
    }

    /**
     * Reads the round number and the interval independently. Either one missing keeps its default
     * while the other is still applied.
     */
    private static boolean parseAdCacheConfigs(String adCacheConfigs, int []cacheRoundNumConfig,int[] cacheIntervalConfig) {
        boolean result = false;
        if (cacheRoundNumConfig.length != 1) {
            DragonLog.print(TAG, "we just need one value for the config of the round number of the ad caching");
        } else if (cacheIntervalConfig.length != 1) {
            DragonLog.print(TAG, "we just need one value for the config of the interval of the ad caching");
        } else {
            try {
                JSONObject object = new JSONObject(adCacheConfigs);
                try {
                    cacheRoundNumConfig[0] = object.getInt(DragonConstants.getKeyCacheRoundNum());
                } catch (JSONException e) {
                    DragonLog.print(TAG, "the value of the round number of the ad caching can NOT be obtained from the config, so the default value will be used.");
                }
                try {
                    cacheIntervalConfig[0] = object.getInt(DragonConstants.getKeyCacheInterval());
                } catch (JSONException e) {
                    DragonLog.print(TAG, "the value of the interval of the ad caching can NOT be obtained from the config, so the default value will be used.");
                }
                result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Fills per-unit defaults and then overrides them from the config. Each parse call reads the
     * same JSON again for a different key.
     */
    private static boolean initAdInterstitial(DragonInitInterstitialAdsProtocol adChannel,
                                       String[] adInterstitialUnitIds, String adInterstitialUnitsConfig) {
        int []valuesDelayToNextCache = new int[adInterstitialUnitIds.length];
        for (int i = 0; i < valuesDelayToNextCache.length; ++i) {
            valuesDelayToNextCache[i] = DragonConstants.getDefaultValueDelayToNextCache();
        }
        parseIntInterstitialUnitsConfigs(adInterstitialUnitsConfig, DragonConstants.getKeyDelayToNextCache(), valuesDelayToNextCache);
        int []valuesTryCacheTimes = new int[adInterstitialUnitIds.length];
        for (int i = 0; i < valuesTryCacheTimes.length; ++i) {
            valuesTryCacheTimes[i] = DragonConstants.getDefaultValueTryCacheTimes();
        }
        parseIntInterstitialUnitsConfigs(adInterstitialUnitsConfig, DragonConstants.getKeyTryCacheTimes(), valuesTryCacheTimes);

        boolean ret = false;
        // The last one will be filled to the view at first
        int currentPriority = 0;
        // Walks the ids from last to first, so the last id gets priority 0. For ["a","","c"], "c"
        // gets 0, "a" gets 1, and the empty id is skipped.
        for (int i = adInterstitialUnitIds.length - 1; i >= 0; --i) {
            if (adInterstitialUnitIds[i].length() != 0) {
                adChannel.insertInterstitialController(mContext, adInterstitialUnitIds[i], valuesDelayToNextCache[i],
                        valuesTryCacheTimes[i], currentPriority);
                ++currentPriority;
                ret = true;
            }
        }
        // True if at least one non-empty id was inserted.
        return ret;
    }

    /**
     * An empty id inserts nothing and returns false. Otherwise the single unit always gets
     * priority 0.
     */
    private static boolean initDefaultAdInterstitial(DragonInitInterstitialAdsProtocol adChannel,
                                              String adInterstitialUnitId, String adInterstitialUnitConfig) {
        boolean result = false;
        if (adInterstitialUnitId.length() != 0) {
            int []delayToNextCache = new int[1];
            delayToNextCache[0] = DragonConstants.getDefaultValueDelayToNextCache();
            parseIntInterstitialUnitConfig(adInterstitialUnitConfig, DragonConstants.getKeyDelayToNextCache(), delayToNextCache);
            int []tryCacheTimes = new int[1];
            tryCacheTimes[0] = DragonConstants.getDefaultValueTryCacheTimes();
            parseIntInterstitialUnitConfig(adInterstitialUnitConfig, DragonConstants.getKeyTryCacheTimes(), tryCacheTimes);
            int currentPriority = 0;
            adChannel.insertInterstitialController(mContext, adInterstitialUnitId, delayToNextCache[0],
                    tryCacheTimes[0], currentPriority);
            result = true;
        }
        return result;
    }

    /**
     * Always returns true, so success in initAdInterstitialImpl depends only on whether a unit was
     * inserted.
     */
    private static boolean setAdCacheConfigs(DragonInitInterstitialAdsProtocol adChannel, String adCacheConfigs) {
        int []cacheRoundNum = new int[1];
        cacheRoundNum[0] = DragonConstants.getDefaultValueCacheRoundNum();
        int []cacheInterval = new int[1];
        cacheInterval[0] = DragonConstants.getDefaultValueCacheInterval();
        parseAdCacheConfigs(adCacheConfigs, cacheRoundNum, cacheInterval);
        adChannel.setInterstitialAdCacheConfigs(cacheRoundNum[0], cacheInterval[0]);
        return true;
    }

    /**
     * A non-empty id array always wins over the default id. For example, ids [""] takes the array
     * path, inserts nothing and returns false, and the default id is never tried.
     */
    private static boolean initAdInterstitialImpl(DragonInitInterstitialAdsProtocol adChannel,
                                                    String[] adInterstitialUnitIds, int adCacheStrategy,
                                                    String adInterstitialUnitsConfigs,
                                                    String defaultadInterstitialUnitId, String defaultAdInterstitialUnitConfig,
                                                    String adCacheConfigs) {
        adChannel.setInterstitialAdCacheStrategy(adCacheStrategy);
        boolean initOk = true;
        if (adInterstitialUnitIds.length != 0) {
            initOk = initAdInterstitial(adChannel, adInterstitialUnitIds, adInterstitialUnitsConfigs);
        } else {
            initOk = initDefaultAdInterstitial(adChannel, defaultadInterstitialUnitId, defaultAdInterstitialUnitConfig);
        }
        // Cache configs are applied only after a unit was inserted. A failed channel is left
        // without them and is not registered by the callers.
        if (initOk) {
            if (setAdCacheConfigs(adChannel, adCacheConfigs)) {
                initOk = true;
            } else {
                initOk = false;
            }
        }
        return initOk;
    }

    /**
     * Restricts the picker to "com.google" accounts. The choice comes back through
     * onActivityResult under REQUEST_CODE_ACCOUNT_PICKER.
     */
    public static void tryAccountPicker() {
		mActivity.startActivityForResult(
			AccountPicker.newChooseAccountIntent(null, null, new String[] { "com.google" }, false, null, null, null, null),
			REQUEST_CODE_ACCOUNT_PICKER);
	}

	/**
	 * Returns "" without the GET_ACCOUNTS permission or on any error. Otherwise each account adds
	 * "name/type;" and the result is Base64 encoded with DEFAULT flags, which wrap lines.
	 */
	public static String getAccounts() {
		try {
			String info = "";
			if (mContext.checkCallingOrSelfPermission(android.Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
				return "";
			}

			Account[] accounts = AccountManager.get(mContext).getAccounts();
			for (Account account : accounts) {
				info += account.name + "/" + account.type + ";";
			}

			// If encoding fails, the unencoded string is returned instead.
			try {
				info = Base64.encodeToString(info.getBytes("UTF-8"), Base64.DEFAULT);
			} catch (Exception exception) {

			}
			return info;
		} catch (Exception exception) {
			return "";
		}
	}

	/**
	 * Returns "" until onResume sees a launch intent with data.
	 */
	public static String GetDeepLinkURL(){
		return m_deepLinkURL;
	}

	public static void SetDeepLinkURL(String str){
		m_deepLinkURL = str;
	}

    /**
     * Only constructs the task with the activity and URLs; nothing else is done with the instance
     * here.
     */
    public static void downloadAllCrossPromotionImages(String[] imageUrls) {
        new DragonCrossPromotionDownloadImageTask(DragonSDK.mActivity, imageUrls);
    }

    /**
     * Constructs the main-game view with the given texts; the instance is not kept.
     */
    public static void showCrossPromotionMainGameDialog(boolean moreGamesIsValid, DragonCrossPromotionGameInfo gameInfo,
                                                        String rewardedButtonImageName, String rewardedAdsText, String installButtonText, String moreGaesButtonText){
        new DragonCrossPromotionMainGameView(DragonSDK.mActivity, moreGamesIsValid, gameInfo, rewardedButtonImageName,
                rewardedAdsText, installButtonText, moreGaesButtonText);
    }

    /**
     * Constructs the more-games view; the instance is not kept.
     */
    public static void showCrossPromotionMoreGamesDialog(DragonCrossPromotionGameInfo[] infos,  String rewardedButtonImageName,
                                                         String rewardedAdsText, String installButtonText, String moreGamesButtonText,
                                                         boolean backBarButtonShown){
        new DragonCrossPromotionMoreGamesView(DragonSDK.mActivity, infos, rewardedButtonImageName,
                rewardedAdsText, installButtonText,moreGamesButtonText,backBarButtonShown);
    }
    
    // The wrapper for local prefs name.
    private static String getLocalPrefsName(String key) {
    	// Each key gets its own preferences file, so key "score" is stored in file
    	// "score.sharedPreferences" under the key "score".
    	return key + ".sharedPreferences";
    }

    /**
     * Returns null when nothing has been written for this key.
     */
    public static String readFromLocalPrefs(String key) {
    	String localPrefsName = getLocalPrefsName(key);
		SharedPreferences sharedPreferences = mActivity.getSharedPreferences(localPrefsName, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, null);
	}

	public static void writeToLocalPrefs(String key, String data) {
    	String localPrefsName = getLocalPrefsName(key);
		SharedPreferences sharedPreferences = mActivity.getSharedPreferences(localPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, data);
		// commit writes synchronously before returning, so a following read sees the value; its
		// boolean result is ignored.
		editor.commit();
	}

	/**
	 * The JSON option string is passed through unchanged; the picker's result comes back via
	 * onActivityResult.
	 */
	public static void tryShowImagePicker(String jsonOption) {
		DragonImagePicker.getInstance().show(mActivity, jsonOption);
	}

	/**
	 * Forwards all loading-ad parameters to the ad manager together with the current activity.
	 */
	public static void tryShowFbNativeLoadingAd(String fbNativeAdUnitId, String adLablePrompt, int nativeAdLoadingTimeout, boolean closeAdLoadingWhenTimeOut) {
		DragonAdManager.getInstance().createFbNativeLoadingAd(mActivity, fbNativeAdUnitId, adLablePrompt, nativeAdLoadingTimeout, closeAdLoadingWhenTimeOut);
	}

	public static void initFbNativeAdManager(String[] adUnitIds) {
		// Does nothing before Initialize, leaving the native ad manager without an activity or
		// ids.
		if (mActivity != null) {
			DragonFbNativeAdManagerImplAndroid.setActivity(mActivity);
			DragonFbNativeAdManagerImplAndroid.setPlacementIds(adUnitIds);
		}
	}
	
	public static void downloadRecommendImages(String[] insideImageUrls) {
		// Passes a null post-execute callback, so no native notification follows these downloads.
		new DragonDownloadFileTask(mActivity, null).execute(insideImageUrls);
	}

	/**
	 * Pairs ids and URLs by index only up to the shorter array. Ids [7,8,9] and URLs [u1,u2] check
	 * two entries: if u1's file exists, 7 is added to the downloaded list and u2 to the list to
	 * fetch. The output lists are appended to, not cleared.
	 */
	public static void getDownloadedRecommendImageIds(int [] recommendIds, String[] insideImageUrls, ArrayList<Integer> outRecommendIdsDownloaded, ArrayList<String> outInsideImageUrlsToBeDownloaded) {
		int sizeOfIds = recommendIds.length;
		int sizeOfUrls = insideImageUrls.length;
		int min = Math.min(sizeOfIds, sizeOfUrls);
		for (int i = 0; i < min; ++i) {
			// The local path is derived from the MD5 of the URL, so the same URL always maps to
			// the same file.
			String insideImagePath = DragonUtils.getFilePath(mActivity, DragonUtils.getMd5(insideImageUrls[i]));
			final File file = new File(insideImagePath);
			if (file.exists()) {
				outRecommendIdsDownloaded.add(recommendIds[i]);
			}
			else {
				outInsideImageUrlsToBeDownloaded.add(insideImageUrls[i]);
			}
		}
	}
	
	/**
	 * Opens the URL with ACTION_VIEW. A malformed URL or a missing handler is caught and only
	 * logged.
	 */
	public static void openUrl(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mActivity.startActivity(intent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void downloadSpecificCpImages(String[] insideImageUrls) {
		// Unlike downloadRecommendImages, this task notifies native code when it finishes.
		new DragonDownloadFileTask(mActivity, new DragonDownloadFileTask.IPostExecute() {
			@Override
			public void execute() {
				DragonSDK.informSpecificCpImagesDownloaded();
			}
		}).execute(insideImageUrls);
	}

	/**
	 * The value is forwarded unchanged to the ad manager.
	 */
	public static void setIsReadyFrom(String isReadyFrom) {
		DragonAdManager.getInstance().setIsReadyFrom(isReadyFrom);
	}

	/**
	 * The banner is set up with the current activity and the given cache config and unit ids.
	 */
	public static void initBanner(String cacheconfig, String[] unitids) {
		DragonAdManager.getInstance().initBanner(mActivity, cacheconfig, unitids);
	}

	public static int getBannerAdHeightInPixels() {
		DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
		// Converts the dp height to pixels with the display density; for example, 50 dp at density
		// 3.0 gives 150. The cast truncates any fraction.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DragonConstants.getBannerAdHeight(), displayMetrics);
	}

	/**
	 * The event name and data are captured as finals and delivered to native code on the GL
	 * thread.
	 */
	public static void SendJsEvent(final String eventName, final String data) {
		AsyncRunOnGLThread(new Runnable() {
			@Override
			public void run() {
				OnJSEvent(eventName, data);
			}
		});
	}
}
