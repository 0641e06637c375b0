/*
 * Hosts the Cocos2d-x game activity. It loads the native "game" library, initialises DragonSDK
 * with its tracking, payment, social and ad parts in onCreate, and forwards lifecycle events to
 * DragonSDK. Subclasses supply the store choice and the payment configuration. On each resume,
 * deep-link query parameters and local-notification extras from the current intent become JSON,
 * which WTCJNIBridge receives on the GL thread. A static reference to the latest created activity
 * lets static helpers reach it, and a cached MaterialDialog serves the privacy prompt.
 */
package com.galrinor;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galrinor.dragonsdk.DalbeNixListener;
import com.galrinor.dragonsdk.DragonSDK;
import com.galrinor.jni.WTCJNIBridge;
import com.galrinor.libdragonsdkjs.JSDragonSystemService;
import com.galrinor.log.MyLog;
import com.galrinor.paymentsmall.DragonPaymentChannelManagerConfig;
import com.galrinor.platform.PlatformController;
import com.galrinor.social.DragonSocialSDKAdapter;
import com.galrinor.social.facebook.DragonSocialSDKAdapterConfigFacebook;
import com.galrinor.social.facebook.DragonSocialSDKFacebook;
import com.galrinor.tracking.AdjustTrackingProvider;
import com.galrinor.tracking.ITrackingProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMain extends Cocos2dxActivity implements DalbeNixListener {
    private static String TAG = "CookingTrip Activity";
    private Bundle savedInstanceState;
    private String adjustAppToken = null;

    static {
        // Runs at class initialisation, so the native library is loaded before any code in this
        // class calls into it.
        System.loadLibrary("game");
    }

    public abstract boolean isAmazon();
    //Creates the config for each platform
    protected abstract DragonPaymentChannelManagerConfig CreateDragonPaymentChannelManagerConfig();
    /**
     * Created during class initialisation, so it binds to the looper of whichever thread first
     * loads BaseMain; runOnJavaThread posts there.
     */
    static Handler mHandler = new Handler();
    /**
     * Stays null until the first onCreate, then points to the most recently created activity.
     */
    private static Cocos2dxActivity mActivity = null;

    public static Cocos2dxActivity getInstance(){
        return mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        this.savedInstanceState = savedInstanceState;
        // Debug logging follows the manifest's debuggable flag and is set before the first log
        // call below.
        MyLog.setDebuggable((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        MyLog.i(TAG, "=====onCreate()");
        //This will check the sand box
        boolean inSandBoxMode = isInSandBoxMode();

        //init the dragon sdk
        Log.d(TAG,"before initialized");
        // Runs after super.onCreate, so the Cocos2d-x activity is set up before the SDK receives
        // it as context and listener.
        initSDK(savedInstanceState, inSandBoxMode);
        Log.d(TAG,"after initialized");

        // Creates a AlertDialog to know when the SandBox is ON
        if(inSandBoxMode)
        {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());

            builder.setMessage("Adjust is in SandBox");
            builder.setPositiveButton("OK", null);
            builder.setCancelable(true);

            builder.create().show();
        }

        // Show AlertDialog to know whether debug mode or not
        if((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());

            builder.setMessage("Deubg Flag is true");
            builder.setPositiveButton("OK", null);
            builder.setCancelable(true);

            builder.create().show();
        }
        Log.d(TAG,"onCreate");
    }

    void initSDK(Bundle savedInstanceState, boolean inSandBoxMode){
        //This will initialise the trackers, payment channels and social adapters
        DragonSDK.Initialize(this,this,this);
        // The subclass picks the store: true selects the Amazon platform, false selects Google.
        PlatformController.initPlatformController(this, isAmazon() ? PlatformController.PLATFORM_AMAZON : PlatformController.PLATFORM_GOOGLE);
        DragonSDK.setFileProviderAuthority(getPackageName());
        DragonSDK.initAppLovin();
        DragonSDK.InitializeRewardedVideoSdk(this);
        DragonSDK.AddTrackingProviders(createTrackingProviders(inSandBoxMode));
        DragonSDK.AddPaymentChannelsFromConfig(CreateDragonPaymentChannelManagerConfig());
        DragonSDK.AddSocialManagers(CreateSocialAdapter());
        // DragonSDK.onCreate comes last, after the trackers, payment channels and social managers
        // have been added.
        DragonSDK.onCreate(savedInstanceState);

        JSDragonSystemService.init(this);
        WTCJNIBridge.initialize(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1111: {
                // For request code 1111 with a granted first permission, the manifest environment
                // is read again and logged; other codes, denials and empty results do nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isInSandBoxMode();
                }
                return;
            }

        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        DragonSDK.onStart();
        Log.d(TAG,"onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
        DragonSDK.onResume();
        // Because onNewIntent replaces the intent, a link or notification that arrives while the
        // game is running is picked up here at the next resume.
        onDeepLinkReceived(getIntent());
        onLocalNotificationReceived(getIntent());
        // Once handled, the intent no longer carries them, so each reaches the game once.
        getIntent().setData(null);
        getIntent().removeExtra("local");
    }

    @Override
    protected void onPause() {
        super.onPause();
        DragonSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DragonSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SDK teardown runs before terminateProcess ends the process.
        DragonSDK.onDestory();
        Cocos2dxHelper.terminateProcess();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would still return the launch intent.
        setIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DragonSDK.onOrientationChanged();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so DragonSDK alone decides what the back key does.
        DragonSDK.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A VIEW intent returned by another activity is handled like a deep link before the SDK
        // sees the result.
        handleOpenURL(data);
        DragonSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //Basic Method for Tracking
    private ITrackingProvider tryCreateAdjustTrackingProvider(boolean isInSandBoxMode)
    {
        // Builds the provider from Config's event-token map; a new object is never null, so
        // createTrackingProviders always returns one provider.
        return new AdjustTrackingProvider(this, Config.adjustEventTokens);
    }


    private List<ITrackingProvider> createTrackingProviders(boolean isInSandBoxMode)
    {
        List<ITrackingProvider> aTrackingProviders = new ArrayList<ITrackingProvider>();

        ITrackingProvider adjustTrackingProvider = tryCreateAdjustTrackingProvider(isInSandBoxMode);

        if(adjustTrackingProvider != null)
            aTrackingProviders.add(adjustTrackingProvider);

        return aTrackingProviders;
    }

    private List<DragonSocialSDKAdapter> CreateSocialAdapter(){
        List<DragonSocialSDKAdapter> list= new ArrayList<>();
        DragonSocialSDKAdapter facebook = new DragonSocialSDKFacebook();
        DragonSocialSDKAdapterConfigFacebook config = new DragonSocialSDKAdapterConfigFacebook();
        // The Facebook adapter is initialised with a default config and this activity before it is
        // handed to DragonSDK.
        facebook.init(config, this);
        list.add(facebook);

        return list;
    }



    //Determines the sandbox mode from the game environment key in the manifest.
    private boolean isInSandBoxMode(){
        // Only the exact value "sandbox" turns sandbox mode on; a missing key, missing metadata or
        // any other value means off.
        String gameEnv = getManifestMetaDataString("GameEnvironment");

        MyLog.d(TAG, "Game environment is: " + gameEnv);

        if("sandbox".equals(gameEnv))
            return true;

        return false;
    }

    //returns the string that we received from the app manifest file
    private String getManifestMetaDataString(String key){
        try {
            final ApplicationInfo ai = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            final Bundle bundle = ai.metaData;
            // When the app has no meta-data block, metaData is null; the NullPointerException
            // below is caught and the method returns null.
            return bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e){
            MyLog.d(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e){
            MyLog.d(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return null;
    }

    /**
     * Builds an object by reflection from JSON. "class" must name a class with a public no-arg
     * constructor, and every other key must name a public field that accepts the JSON value. For
     * example, {"class":"a.B","n":3} creates an a.B and sets its public field n to 3. A missing
     * class, a missing field or a type mismatch is caught and printed, and the result is null.
     */
    protected Object createObjectFromJson(JSONObject config) {
        Object object = null;

        try {
            // get class name
            String className = (String) config.get("class");

            // create object
            object = Class.forName(className).newInstance();
            Class<?> clazz = object.getClass();

            // loop through the keys
            Iterator<?> keys = config.keys();
            while( keys.hasNext() ) {
                String name = (String)keys.next();

                if (!name.equals("class")) {
                    Object value = config.get(name);
                    Field field = clazz.getField(name);
                    field.set(object, value);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            object = null;
        }

        return object;
    }
    static public String androidId() {
        return Settings.Secure.getString(BaseMain.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public void runOnJavaThread(Runnable runnable) {
        // The task runs on the handler's looper thread, not on the GL thread that runOnGLThread
        // uses.
        mHandler.post(runnable);
    }

    private boolean onDeepLinkReceived(final Intent data){
        return handleOpenURL(data);
    }

    public boolean handleOpenURL(Intent data) {
        boolean res = false;

        // Only ACTION_VIEW intents count; the method returns true whenever such an intent carries
        // a non-null URI, before the native side has processed it.
        if (data != null && Intent.ACTION_VIEW.equals(data.getAction())) {
            Uri uri = data.getData();
            res = handleOpenURLUri(uri);
        }

        return res;
    }

    private boolean handleOpenURLUri(final Uri uri) {
        boolean res = false;

        if (uri != null) {
            // For example, a URI ending in ?rk=abc&src=mail leads to openAppByRewardKey("abc") and
            // then setUrlParameters with a JSON object holding both rk and src, both run on the GL
            // thread in that order.
            Set<String> keys = uri.getQueryParameterNames();
            final JSONObject jsonObject = new JSONObject();

            // iterate query parameters
            for (String key : keys) {
                try {
                    jsonObject.put(key, uri.getQueryParameter(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // get rewardKey
            final String valueRK = uri.getQueryParameter("rk");
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    //cocos 2d thread
                    Log.i("BaseMain", "runOnGLThread");
                    if (valueRK != null && valueRK.length() > 0) {
                        WTCJNIBridge.openAppByRewardKey(valueRK);
                    }

                    // A JSONObject string is at least "{}", so this call is made for every URI,
                    // even one with no query parameters.
                    if (jsonObject.toString().length() > 0) {
                        WTCJNIBridge.setUrlParameters(jsonObject.toString());
                    }
                }
            });

            res = true;
        }

        return res;
    }

    private void onLocalNotificationReceived(final Intent data){
        // Notification data is expected as a Bundle under the "local" extra; intents without it
        // are skipped.
        Bundle bundle = data.getBundleExtra("local");
        if(bundle != null){
            handleLocalPush(bundle);
        }
    }

    private boolean handleLocalPush(Bundle bundle) {
        boolean result = true;
        Log.d(TAG,"bundle=="+bundle.toString());
        final JSONObject jsonObject = new JSONObject();
        Set<String> keySet= bundle.keySet();
        for (String key : keySet) {
            try {
                // getString gives null for non-string values, and putting null removes the key, so
                // such entries are left out of the JSON.
                jsonObject.put(key, bundle.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        runOnGLThread(new Runnable() {
            @Override
            public void run() {

                WTCJNIBridge.onGetLocalNotification(jsonObject.toString());
            }
        });
        // Always returns true; the result does not depend on the native call, which runs later on
        // the GL thread.
        return result;
    }

    private MaterialDialog gdprDialog;
    public void showGDPRDialog(String title, String message, String linkTitle, String linkUrl, String agreeTitle, String cancelTitle) {
        // cancelTitle alone may be null, and then no negative button is added; any other null
        // argument skips the dialog entirely.
        if ((title == null) || (message == null) || (linkTitle == null) || (linkUrl == null)
                || (agreeTitle == null)) {
            return;
        }

        // The dialog is built on the first call; later calls re-show it unless it is showing.
        if (gdprDialog == null) {
            // The link button opens linkUrl and leaves the dialog open; the others close it.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this).title(title).content(message)
                    .neutralText(linkTitle).positiveText(agreeTitle).cancelable(false).autoDismiss(false)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (which == DialogAction.NEUTRAL) {
                                // linkUrl is captured from the call that built the dialog, so
                                // later calls with a different URL still open the first one.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
            if (cancelTitle != null) {
                builder.negativeText(cancelTitle);
            }
            gdprDialog = builder.build();
        }
        // The isShowing check keeps the same dialog from being shown a second time while it is
        // visible.
        if((gdprDialog != null) && (!gdprDialog.isShowing())) {
            gdprDialog.show();
        }
    }
}
