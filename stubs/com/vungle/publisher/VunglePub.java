// Stand-in for the Vungle SDK's VunglePub: init answers on the main looper; every placement handed to init is then cached, and a play reports start and end.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {

    private static final VunglePub s_instance = new VunglePub();

    private final List<VungleAdEventListener> m_listeners = new ArrayList<VungleAdEventListener>();
    private List<String>                      m_placements = new ArrayList<String>();
    private boolean                           m_initialized = false;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return s_instance;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * No network is used: any non-empty app id succeeds and each placement passed becomes playable
     * at once, whereas the real SDK contacts its servers and downloads ads before reporting them
     * available.
     */
    public void init(Context context, final String appId, final String[] placements, final VungleInitListener initListener) {
        post(() -> {
            if (TextUtils.isEmpty(appId)) {
                initListener.onFailure(new Exception("the app id is empty"));
                return;
            }
            m_placements = Arrays.asList(placements);
            m_initialized = true;
            initListener.onSuccess();
            // the placements are cached right after init, as the SDK does for auto-cached ones.
            for (String placement : placements) {
                for (VungleAdEventListener listener : m_listeners) {
                    listener.onAdAvailabilityUpdate(placement, isAdPlayable(placement));
                }
            }
        });
    }

    public boolean isInitialized() {
        return m_initialized;
    }

    public void clearAndSetEventListeners(VungleAdEventListener... listeners) {
        m_listeners.clear();
        m_listeners.addAll(Arrays.asList(listeners));
    }

    /**
     * A placement handed to init stays cached, so only a placement that cannot be cached is
     * reported.
     */
    public void loadAd(final String placement) {
        if (!isAdPlayable(placement)) {
            post(() -> {
                for (VungleAdEventListener listener : m_listeners) {
                    listener.onAdAvailabilityUpdate(placement, false);
                }
            });
        }
    }

    public boolean isAdPlayable(String placement) {
        return m_initialized && !TextUtils.isEmpty(placement) && m_placements.contains(placement);
    }

    public AdConfig getGlobalAdConfig() {
        return new AdConfig();
    }

    /**
     * Posts start and then a successful, unclicked end with nothing shown; the real SDK plays the
     * ad and reports the end when it closes.
     */
    public void playAd(final String placement, AdConfig adConfig) {
        if (!isAdPlayable(placement)) {
            post(() -> {
                for (VungleAdEventListener listener : m_listeners) {
                    listener.onUnableToPlayAd(placement, "no ad is cached for this placement");
                }
            });
            return;
        }
        post(() -> {
            for (VungleAdEventListener listener : m_listeners) {
                listener.onAdStart(placement);
            }
        });
        post(() -> {
            for (VungleAdEventListener listener : m_listeners) {
                listener.onAdEnd(placement, true, false);
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
