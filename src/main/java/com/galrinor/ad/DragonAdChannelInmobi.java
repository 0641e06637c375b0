/*
 * Sets up the InMobi SDK when the channel is built and creates an interstitial controller for each
 * inserted placement, registering it with the base class's manager at the given priority. Inside
 * the EU the SDK is initialised with a consent object, and outside it without one.
 */
package com.galrinor.ad;

import android.app.Activity;
import android.content.Context;

import com.dalbenix.ad.InmobiInterstitialViewController;
import com.galrinor.dragonsdk.DragonConstants;
import com.galrinor.dragonsdk.DragonLog;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class DragonAdChannelInmobi extends DragonAdChannelBase {

    public DragonAdChannelInmobi(Activity activity, String accountId)
    {
        // No slot name and loadOnce false are passed to the base class.
        super("", DragonConstants.getAdChannelNameInmobi(), false);
        initSdk(activity, accountId);
    }

    public DragonAdChannelInmobi(Activity activity, String accountId, String slotName, boolean loadOnce)
    {
        super(slotName, DragonConstants.getAdChannelNameInmobi(), loadOnce);
        initSdk(activity, accountId);
    }

    private void initSdk(Activity activity, String accountId) {
        if (DragonAdManager.getInstance().isInEu()) {
            JSONObject consentObject = new JSONObject();
            try
            {
                // Marks consent as available and GDPR as applicable; if building the object
                // throws, initialisation still runs with whatever was put in.
                consentObject.put("gdpr_consent_available", true);
                consentObject.put("gdpr", "1");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            InMobiSdk.init(activity, accountId, consentObject);
        } else {
            InMobiSdk.init(activity, accountId);
        }
    }

    @Override
    public void insertInterstitialController(Context activity, String adUnitId, int delayToNextCache, int tryCacheTimes,
                                             int priority)
    {
        DragonLog.print(getChannelName(), "inmobi placement [" + adUnitId + "] " +
                "(delayToNextCache [" + delayToNextCache + "], tryCacheTimes [" + tryCacheTimes + "]) with the priority " + priority + " is inserted.");

        // The given Context must be an Activity, or the cast throws ClassCastException. The
        // controller shares the base class's view manager and its loadOnce setting.
        InmobiInterstitialViewController controller =
                new InmobiInterstitialViewController((Activity)activity, adUnitId, delayToNextCache, tryCacheTimes,
                        super.getInterstitialViewManager(), m_loadOnce);

        super.insertInterstitialViewManager(controller, priority);
    }

    @Override
    public String getInvalidAdUnitId() {
        return DragonConstants.getInvalidInmobiPlacementId();
    }

    @Override
    public String getChannelName() {
        // The name is built by the base class from the InMobi channel name, so it can differ from
        // the raw constant.
        return getChannelNameImpl(DragonConstants.getAdChannelNameInmobi());
    }

}
