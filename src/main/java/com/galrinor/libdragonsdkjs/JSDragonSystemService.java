/*
 * Exposes device and app services to a script layer as static calls that share one Activity,
 * stored by init. The calls that open another screen (mail, store page, URL) hand their work to
 * DragonSDK.AsyncRunOnUiThread. Uptime, orientation, battery and country queries return at once.
 * Every method except getSystemUpTime and getCountryCode reads mActivity, which is null until init
 * runs.
 */
package com.galrinor.libdragonsdkjs;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.galrinor.dragonsdk.DragonSDK;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JSDragonSystemService
{
	static final String TAG = "JSDragonSystemService";
    private static Activity mActivity = null;
   
    /**
     * Returns null instead of throwing when the text is not valid JSON, so callers test for null.
     */
    private static final JSONObject parseJson(String json)
    {
    	JSONObject result = null;
        try
        {
        	result = new JSONObject(json);
        }
        catch (JSONException e)
        {
        }
        return result;
    }
    
    private static final String getMarketUrl()
	{
    	return "market://details?id="+mActivity.getPackageName();
	}
    
	public static final void init(Activity activity)
    {
        mActivity = activity;
    }
	
	public static final void sendMail(final String param)
	{
		DragonSDK.AsyncRunOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Expects the keys address, title and body. If a key is missing, getString
					// throws JSONException, the catch below prints it, and no mail screen opens.
					JSONObject dict = parseJson(param);
					
					if(dict != null)
					{
						String address = dict.getString("address");
						String title = dict.getString("title");
						String body = dict.getString("body");
						
						Uri uri = Uri.parse("mailto:"+address);				
		    			Intent intent = new Intent(Intent.ACTION_VIEW,uri);		    			
		    			int versionCode = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		    			// For example, title "Help" with versionCode 12 gives the subject
		    			// "Help(Android 12)".
		    			String strTitle = title +"(Android "+versionCode +")";
		    			intent.putExtra(Intent.EXTRA_SUBJECT,strTitle);
		    			intent.putExtra(Intent.EXTRA_TEXT,body);
		    			mActivity.startActivity(intent);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	public static final String getSystemUpTime()
	{
		// Milliseconds since boot, counting deep sleep, as a decimal string.
		return Long.toString(SystemClock.elapsedRealtime());
	}
	
	public static final int getDeviceOrientation()
	{
		Configuration config = mActivity.getResources().getConfiguration();		
		// Only landscape maps to 1; portrait and any other value give 0.
		return config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1:0;
	}

	/**
	 * Accepts 0 (sensor rotation in all directions), 1 (portrait) or 2 (landscape). Here 1 means
	 * portrait, while getDeviceOrientation returns 1 for landscape.
	 */
	public static final void setDeviceOrientation(int direction)
	{
		if(direction == 0)
		{
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}
		else if(direction == 1)
		{
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if(direction == 2)
		{
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			Log.e(TAG,"JSDragonSystemService.setDeviceOrientation PARAMETER ERROR");
		}	
	}
	
	public static final void rateApp()
	{
		DragonSDK.AsyncRunOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getMarketUrl())));
			}
		});
	}
	
	public static final int getBatteryLevel()
	{
		int batteryLevel = 50;
		try
		{
			
			// A null receiver registers nothing and just returns the last sticky battery
			// broadcast. If that is null, the call below throws, the catch swallows it, and the
			// default 50 is returned.
			Intent batteryIntent = mActivity.registerReceiver(null,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int level = batteryIntent.getIntExtra("level",-1);
			int scale = batteryIntent.getIntExtra("scale",-1);
			if (level== -1 || scale== -1) {
				batteryLevel = 50;
			} else {
				// Scales the level to a percentage; for example, level 3 of scale 4 gives 0.75 ×
				// 100 = 75.
				batteryLevel = (int)(((float)level/(float)scale)*100.0f);
			}
		}
		catch(Exception e)
		{
		}
		
		return batteryLevel;
	}
	
	public static final void openUrl(final String url)
	{
		DragonSDK.AsyncRunOnUiThread(new Runnable()
			{
					@Override
					public void run()
					{
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
			});
	}

	public static String getCountryCode()
	{
		return Locale.getDefault().getCountry();
	}
}
