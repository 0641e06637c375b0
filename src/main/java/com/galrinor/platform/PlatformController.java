/*
 * Keeps, in static state, the target app store and the app's package name, and builds store links
 * from them. initPlatformController must run first: until then the platform is "UNKNOWN", the
 * package name is null, and links join the Google prefix with the text "null". openAppLink opens
 * the store's app URL with a view intent, and getAppHttplink returns the store's web URL.
 */
package com.galrinor.platform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galrinor.log.MyLog;

import org.cocos2dx.javascript.AppActivity;

public class PlatformController {
	private static final String	TAG			= PlatformController.class.getSimpleName();
	public static final String	PLATFORM_GOOGLE	= "google";
	public static final String	PLATFORM_AMAZON	= "amazon";
	
	private static String			mPlatform	= "UNKNOWN";

	private static String			APP_PNAME;
	
	private static final String		GOOGLE_APP_URL	= "market://details?id=";
	private static final String		GOOGLE_APP_HTTP_URL	= "https://play.google.com/store/apps/details?id=";
	private static final String		AMAZON_APP_URL		= "http://www.amazon.com/gp/mas/dl/android?p=";
	/**
	 * These Google defaults stay in place when initPlatformController gets a platform string it
	 * does not recognize.
	 */
	private static String			mCurAppUrl			= GOOGLE_APP_URL;
	private static String			mCurAppHttpURL		= GOOGLE_APP_HTTP_URL;
	
	/**
	 * Any other platform string is still stored and returned by getCurrentPlatform, but the URL
	 * prefixes stay as they were. A null platform is stored and then throws NullPointerException
	 * at the equals check.
	 */
	public static void initPlatformController(Context context, String platform){
		mPlatform = platform;
		
		APP_PNAME 	= context.getPackageName();
		
		if(getCurrentPlatform().equals(PLATFORM_GOOGLE)){
			mCurAppUrl 		= GOOGLE_APP_URL;
			mCurAppHttpURL 	= GOOGLE_APP_HTTP_URL;
		}
		else if(getCurrentPlatform().equals(PLATFORM_AMAZON)){
			// Amazon uses the same http URL for both the intent link and the web link.
			mCurAppUrl 		= AMAZON_APP_URL;
			mCurAppHttpURL 	= AMAZON_APP_URL;
		}
	}
	
	public static String getCurrentPlatform(){
		return mPlatform;
	}
	
	public static String getAppHttplink(){
		return mCurAppHttpURL + APP_PNAME;
	}
	
	/**
	 * The context must be an AppActivity, or the cast throws ClassCastException. A failure to
	 * start the activity, such as no app handling the URL, is logged and not thrown.
	 */
	public static void openAppLink(Context mContext){
		final AppActivity main = (AppActivity) mContext;
		main.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					main.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(mCurAppUrl + APP_PNAME)));
				} catch (Exception e) {
					MyLog.e("OpenURL", e.toString());
				}
			}
		});
	}
}
