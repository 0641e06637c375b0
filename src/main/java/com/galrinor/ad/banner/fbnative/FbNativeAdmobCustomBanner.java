/*
 * Serves AdMob custom-event banner requests from one Facebook native ad wrapper, which is static
 * and so shared by every instance. Each request hands the wrapper the latest context and listener
 * and sets the placement ID only the first time. It then uses a static request counter to decide
 * between starting a native ad load and reporting an ad that has already loaded. onResume is
 * forwarded so that the wrapper can report a closed ad after a click.
 */
package com.galrinor.ad.banner.fbnative;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public class FbNativeAdmobCustomBanner implements CustomEventBanner
{
    private final static int RELOAD_COUNT = 1;

    private static int m_requestCount;
    private static FbNativeBannerViewWrapper m_wrapper;

    static
    {
        m_requestCount = 0;
        m_wrapper = null;
    }

    @Override
    public void requestBannerAd(
            Context context, 
            CustomEventBannerListener customEventBannerListener,
            String placementId, AdSize adSize,
            MediationAdRequest mediationAdRequest, Bundle bundle)
    {
        //如果FbNativeBanner自定义广告未初始化
        if(m_wrapper == null)
        {
            m_wrapper = new FbNativeBannerViewWrapper();
        }

        m_wrapper.setContext(context);
        m_wrapper.setCustomEventBannerListener(customEventBannerListener);

        //设置放置ID
        if(!m_wrapper.hasPlacementIdBeenSet())
        {
            m_wrapper.setPlacementId(placementId);
        }

        // RELOAD_COUNT is 1, so the counter is reset to 0 at the end of every request, and this
        // branch, which starts a fresh load, is the one taken each time.
        if(m_requestCount == 0)
        {
            m_wrapper.loadNativeAd();
        }
        else
        {
            if (m_wrapper.hasNatvieAdBeenLoaded())
            {
                m_wrapper.informNativeAdLoaded();
            }
            else
            {
                m_wrapper.loadNativeAd();
            }
        }

        m_requestCount ++;

        if(m_requestCount == RELOAD_COUNT)
        {
            m_requestCount = 0;
        }
    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {
        //调用WRAPPER的onResume函数
        if(m_wrapper != null)
        {
            m_wrapper.onResume();
        }
    }
}
