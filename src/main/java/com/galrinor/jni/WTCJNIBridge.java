/*
 * Static methods that give native code device, app and system facts as strings, longs and int
 * flags, plus native hooks going the other way. initialize stores one shared Context that nearly
 * every method reads, so it must run first; getIMEI and getDPI cast that Context to Activity, so
 * it must be an Activity. getDeviceId combines getDevIDShort, getAndroidID and getMacAddress into
 * an uppercase MD5 hex fingerprint. Most lookups fall back to a fixed value ("", "null", -1, 0 or
 * "android") instead of throwing.
 */
package com.galrinor.jni;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.galrinor.BaseMain;
import com.galrinor.localnotification.LocalNotification;
import com.galrinor.log.MyLog;
import com.galrinor.platform.PlatformController;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WTCJNIBridge {
    private static String TAG = "CookingBridge";
	/**
	 * Shared by every method below that touches system services, assets or package data; it stays
	 * null until initialize is called.
	 */
	private static Context mContext = null;
	public static void initialize(Context context) {
		mContext = context;
	}
	/**
	 * Reads the Wi-Fi MAC; if the first read gives null, it turns Wi-Fi on for a moment, polls
	 * again and falls back to "" when nothing turns up.
	 */
	public static String getMacAddress()
	{
		WifiManager  wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		String szMacAddress;
		WifiInfo info = wifi.getConnectionInfo();
		szMacAddress = info.getMacAddress();
		if( szMacAddress == null )
		{
			try
			{
			    boolean wifiState = wifi.isWifiEnabled();
			    if( wifiState == false)
			    	wifi.setWifiEnabled(true);
			    // Makes all ten reads with a 1 ms pause between them and no early exit, so the
			    // value from the last read is the one kept.
			    for( int i = 0; i < 10; i++)
			    {
			    	try
			    	{
			    		Thread.sleep(1);
			    		info = wifi.getConnectionInfo();
			    		szMacAddress = info.getMacAddress();
			    	} catch (InterruptedException e)
			    	{
			    		e.printStackTrace();
			    	}
			    }
				// Puts Wi-Fi back off only when it was off before, so the user's own setting is
				// left as it was.
				if( wifiState == false)
				    wifi.setWifiEnabled(false);
			    if( szMacAddress == null )
			    	szMacAddress = "";
			} catch( Exception e)
			{
				szMacAddress = "";
			}
			
		}
		return szMacAddress;
	}
	public static String getAndroidID()
	{
		return Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
	}
	/**
	 * Appends each build field's length mod 10 as one digit after "35"; because the expression
	 * starts with a String, the digits are joined, not added. Thirteen fields give a 15-character
	 * result, e.g. a MODEL of length 7 adds the digit 7.
	 */
	public static String getDevIDShort()
	{
		return "35" +
				(Build.BOARD.length() % 10)+ (Build.BRAND.length() % 10) +
				(Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
				(Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
				(Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
				(Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
				(Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
				(Build.USER.length() % 10) ;
	}
	/**
	 * Returns the device ID only when READ_PHONE_STATE is granted, "DENIED" when the system
	 * reports the user refused before, and "" while a request is pending or when no telephony
	 * service exists.
	 */
	public static String getIMEI()
	{
		String m_szImei = "";
		TelephonyManager telephonyMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if( telephonyMgr != null ) {
			// 运行时权限：未授权时手动请求弹出权限询问。
			int hasPhoneStatusPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
			// 没有授权，申请权限
			if (hasPhoneStatusPermission != PackageManager.PERMISSION_GRANTED) {
				// 如果用户拒绝过权限询问，返回 DENIED
				if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
						Manifest.permission.READ_PHONE_STATE)) {
					m_szImei = "DENIED";
				} else {
					Log.d(TAG,"Let me ask first");
					// Request code 1010 marks this request; the answer comes back later, so this
					// call still returns "".
					ActivityCompat.requestPermissions((Activity)mContext,new String[]{Manifest.permission.READ_PHONE_STATE},1010);
				}
			} else {
				m_szImei = telephonyMgr.getDeviceId();
			}
		}
		return m_szImei;
	}
	public static String getDeviceId()
	{
		// IMEI号需要READ_PHONE_STATE 权限
		String m_szUniqueID = "";
	    MyLog.e(TAG, "before get deviceId");
		if( getIMEI() == "" )
		{
			return m_szUniqueID;
		}
	    // Order matters: the same build digits, Android ID and MAC in this order give the same
	    // hash on later calls.
	    String m_szLongID = getDevIDShort() + getAndroidID() + getMacAddress();
	    Log.d( TAG, "getIMEI()="+getIMEI()+ " getDevIDShort()=" + getDevIDShort() + " + getAndroidID()="+
	    getAndroidID() + " + getMacAddress()=" + getMacAddress() );
	    MyLog.e(TAG, "after get deviceId : "+m_szLongID);
        MessageDigest m=null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        m.update(m_szLongID.getBytes(),0,m_szLongID.length());
        // get md5 bytes
        byte p_md5Data[] = m.digest();
        // create a hex string
        m_szUniqueID = new String();
        // Turns each of the 16 digest bytes into two hex characters, so the result is always 32
        // characters; e.g. byte 0x0A gives b = 10, which is at most 0xF, so "0" is added and then
        // "a".
        for (int i=0;i<p_md5Data.length;i++) {
            int b =  (0x000000FF & p_md5Data[i]);
            // if it is a single digit, make sure it have 0 in front (proper padding)
            if (b <= 0xF) m_szUniqueID+="0";
            // add number to string
            m_szUniqueID+=Integer.toHexString(b);
        }
        m_szUniqueID = m_szUniqueID.toUpperCase();
	    return m_szUniqueID;
	}

	/**
	 * Bytes usable by this app on the data partition.
	 */
	static long getCacheAvailableSize() {
		return Environment.getDataDirectory().getUsableSpace();
	}

	/**
	 * Returns 1 if the path opens under the APK assets and 0 if opening throws IOException; an int
	 * is returned rather than a boolean.
	 */
	static int IsFileExist( String relativePath )
	{
		int ret = 0;
		try {
		    InputStream in = mContext.getAssets().open(relativePath);
		    in.available();
		    in.close();
			ret = 1;
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Only posts an empty task to the UI thread of the main activity, so no rating screen opens.
	 */
	static void launchRate()
	{
		MyLog.v( TAG, "=====================Enter launchRate(), from JNI");
	    BaseMain.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
               /* 本地不处理评价 */
            }
        } );

	}


	static void openAppLink()
	{
		PlatformController.openAppLink( mContext );
	}

	/**
	 * Lets the system pick an app that handles the URL, for example a browser for an http link.
	 */
	static void openURL(String url)
	{
		
		mContext.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(url) ) );
		
	}

	static String getPlatformName() {
		return PlatformController.getCurrentPlatform();
	}

	static String getAppDisplayName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = mContext.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}

	static String getAppHttplink() {
	    return PlatformController.getAppHttplink();
    }
	/**
	 * Milliseconds since boot, counting time spent in deep sleep, so it keeps rising while the
	 * screen is off.
	 */
	static long getSysUpTime() {
		return SystemClock.elapsedRealtime();
	}
	
    /**
     * Screen width and height are only logged; the value returned is the density bucket in dots
     * per inch, such as 480.
     */
    static int getDPI() {
    	int screenWidth, screenHeight;
    	Activity activity = (Activity)mContext;
    	screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
    	screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

    	MyLog.e(TAG + "  getDefaultDisplay", "screenWidth=" + screenWidth + "; screenHeight=" + screenHeight );

    	DisplayMetrics dm = new DisplayMetrics();
		dm = activity.getResources().getDisplayMetrics();
		float density = dm.density;

		return dm.densityDpi;
	}
	
    static String getHockeyAppId() {
    	return "hockey_id";
	}
    static String getPackageName() {
		return mContext.getPackageName();
	}
	/**
	 * Falls back to the text "null" when the package lookup throws.
	 */
	static String getVersionName() {
		String versionName="null";
		try {
			PackageManager manager = mContext.getPackageManager(); 
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0); 
			versionName = info.versionName; 
		} catch (Exception e) {
			
		}
		return versionName;
	}
	static String getFullVersionName() {
		String versionName="null";
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return  versionName;
	}
	/**
	 * Falls back to -1 when the package lookup throws.
	 */
	static int getVersionCode() {
		int versionCode = -1;
		try {
			PackageManager manager = mContext.getPackageManager(); 
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0); 
			versionCode = info.versionCode; 
		} catch (Exception e) {
			
		}
		return versionCode;
	}

	static String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	static String getModel() {
		return android.os.Build.MODEL;
	}
	static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	/**
	 * Returns 1 when the package manager knows the given package name and 0 when it throws
	 * NameNotFoundException.
	 */
	static int isAppInstalled(String appId)
	{
		PackageInfo packageInfo = null;
		try {
			packageInfo= mContext.getPackageManager().getPackageInfo(appId, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		MyLog.i(TAG, "appId = " + appId + "  " + (packageInfo == null ? 0 : 1) );
		return packageInfo == null ? 0 : 1;
	}

	/**
	 * Returns "" when GET_ACCOUNTS is not granted or listing fails; otherwise it returns the
	 * Base64 form of a list.
	 */
	public static String getAccounts()
    {
        String info = "";
        try {
            if (mContext.checkCallingOrSelfPermission(android.Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                return info;
            }

            // Each account adds "name/type;", so an account named "u" of type "t" adds "u/t;".
            for (Account account : AccountManager.get(mContext).getAccounts()) {
                info += account.name + "/" + account.type + ";";
            }
        } catch (Exception e) {
            return "";
        }

        try {
            // Base64.DEFAULT wraps long output across lines and ends it with a newline; if
            // encoding throws, the plain list is returned.
            info = Base64.encodeToString(info.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Exception e) {
        }

        return info;
    }

    /**
     * Returns total RAM in MiB.
     */
    static long getTotalMemory() {
        int apiVersion = 0;
        try {
            apiVersion = Build.VERSION.SDK_INT;
            // API Level of the device				
        } catch (NumberFormatException e) {
        }
        long result = 0;
        // ICE_CREAM_SANDWICH_MR1 is API 15; from API 16 on, MemoryInfo.totalMem gives the byte
        // count directly.
        if (apiVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            ActivityManager actManager = (ActivityManager) mContext.getSystemService(Activity.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            result = memInfo.totalMem;
        } else {
            FileReader fileReader = null;
            BufferedReader br = null;

            try {
                fileReader = new FileReader("/proc/meminfo");
                br = new BufferedReader(fileReader);
                String str_meminfo;
                str_meminfo = br.readLine();
                // The first line reads like "MemTotal: 2048000 kB", so the second token is the kB
                // count; times 1024 gives bytes.
                String arr[] = str_meminfo.split("\\s+");
                result = Long.valueOf(arr[1]).longValue() * 1024;

            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                try {
                    fileReader.close();
                    br.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        // Bytes to MiB, e.g. 2048000 kB is 2097152000 bytes, which gives 2000.
        return result / 1024 / 1024;
    }

    /**
     * Returns the value part of the first line of /proc/cpuinfo, or "android" when the file can't
     * be read.
     */
    static String getCPUName() {
        FileReader fileReader = null;
        BufferedReader br = null;
        String res = "android";

        try {
            fileReader = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fileReader);
            String str_cpuinfo = br.readLine();
            // A limit of 2 keeps any later colons inside the value; "Processor\t: ARMv7 rev 0"
            // gives "ARMv7 rev 0".
            String arr[] = str_cpuinfo.split(":\\s+", 2);
            res = arr[1];

        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            try {
                fileReader.close();
                br.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        return res;
    }


    /**
     * Declared here and implemented in the loaded native library.
     */
    public static native String getDefaultConfig();
    public static native void setUrlParameters(String params);
	public static native void openAppByRewardKey(String rewardKey);

	public static native void onGetLocalNotification(String rewardKey);
    
    /**
     * Passes straight through to LocalNotification so that native code can schedule or clear
     * notifications.
     */
    public static void unscheduleNotification() {
		LocalNotification.unscheduleNotification();
	};
	public static void scheduleNotification(int timeFromNow, String alertText,
			String alertAction, int badgeNumber) {
		LocalNotification.scheduleNotification(timeFromNow, alertText, alertAction, badgeNumber);
	}
}
