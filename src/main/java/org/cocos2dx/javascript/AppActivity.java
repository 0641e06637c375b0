/*
 * Configures the game's host activity for the Google Play build. It reports itself as not the
 * Amazon build, and it builds a payment config with one channel, given as JSON naming the channel
 * class and marked selected.
 */
package org.cocos2dx.javascript;

import com.galrinor.BaseMain;
import com.galrinor.paymentsmall.DragonPaymentChannelManagerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's start: the Google Play build.
 */
public class AppActivity extends BaseMain {

    @Override
    public boolean isAmazon() {
        return false;
    }

    @Override
    protected DragonPaymentChannelManagerConfig CreateDragonPaymentChannelManagerConfig() {
        DragonPaymentChannelManagerConfig config = new DragonPaymentChannelManagerConfig();
        try {
            config.channels.add(createObjectFromJson(new JSONObject()
                    .put("class", "com.galrinor.payment.DragonPaymentChannelConfigGooglePlay")
                    .put("selected", true)));
        } catch (JSONException e) {
            // On a JSON error the trace is printed and the config comes back with no channel.
            e.printStackTrace();
        }
        return config;
    }
}
