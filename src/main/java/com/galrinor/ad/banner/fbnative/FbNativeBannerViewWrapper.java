/*
 * Shows a Facebook native ad as an AdMob custom-event banner. loadNativeAd creates and loads a
 * NativeAd, and its inner listener records the outcome. On success the listener inflates the
 * banner layout, fills it from the ad and passes the view to the AdMob listener. On error it
 * translates the code to an AdMob error code. A click is reported as clicked, opened and left
 * application, and the matching close is sent on the next onResume. The context, placement ID and
 * AdMob listener must be set before loading, since the load and the callbacks read them.
 */
package com.galrinor.ad.banner.fbnative;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrinor.thirdparty.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public class FbNativeBannerViewWrapper
{
    private Context m_context;
    private String m_placementId;

    private NativeAd m_nativeAd;
    private AD_LOAD_STATUS m_adLoadStatus;

    private View m_bannerView;

    private CustomEventBannerListener m_customEventBannerListener;

    private boolean m_adClicked;

    /**
     * Tracks the latest NativeAd: only LOADING blocks a new load, and only LOADED counts as a
     * loaded ad for hasNatvieAdBeenLoaded.
     */
    private enum AD_LOAD_STATUS
    {
        NOT_STARTING,
        LOADING,
        FAILED_TO_LOAD,
        LOADED,
    }

    public FbNativeBannerViewWrapper()
    {
        m_context = null;
        m_placementId = null;

        m_nativeAd = null;
        m_adLoadStatus = AD_LOAD_STATUS.NOT_STARTING;

        m_bannerView = null;
        m_customEventBannerListener = null;

        m_adClicked = false;
    }

    public void setContext(Context context)
    {
        m_context = context;
    }

    /**
     * Reads m_nativeAd, so it must run after a successful load; with no context it builds nothing,
     * and m_bannerView keeps its earlier value.
     */
    public void showBannerView()
    {
        if(m_context != null)
        {
            LayoutInflater inflater = LayoutInflater.from(m_context);
            m_bannerView = inflater.inflate(R.layout.fbnative_banner, null);
            //icon
            ImageView iconImageView = (ImageView) m_bannerView.findViewById(R.id.fbnative_banner_icon);
            NativeAd.Image adIcon = m_nativeAd.getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, iconImageView);

            //title
            TextView nativeAdTitleText = (TextView) m_bannerView.findViewById(R.id.fbnative_banner_title_label);
            nativeAdTitleText.setText(m_nativeAd.getAdTitle());

            //body
            TextView nativeAdBodyText = (TextView) m_bannerView.findViewById(R.id.fbnative_banner_body_label);
            nativeAdBodyText.setText(m_nativeAd.getAdBody());

            //call to action
            TextView adCallToActionButtonText = (TextView) m_bannerView.findViewById(R.id.fbnative_banner_call_to_action_button_text);
            adCallToActionButtonText.setText(m_nativeAd.getAdCallToAction());

            // Register the banner view for ad interaction.
            m_nativeAd.registerViewForInteraction(m_bannerView);

            //AdChoicesView
            LinearLayout adChoicesLayout = (LinearLayout) m_bannerView.findViewById(R.id.fbnative_banner_ad_choices_view);
            AdChoicesView ad_choices_view = new AdChoicesView(m_context, m_nativeAd, true);
            adChoicesLayout.addView(ad_choices_view, 0);
        }
    }

    public boolean hasPlacementIdBeenSet()
    {
        return (m_placementId != null);
    }

    public void setPlacementId(String placementId)
    {
        m_placementId = placementId;
    }

    public boolean hasNatvieAdBeenLoaded()
    {
        return (m_adLoadStatus == AD_LOAD_STATUS.LOADED);
    }

    public void loadNativeAd()
    {
        // A load already in progress is left alone, so a repeated request waits for that load's
        // callback, which reports to whichever AdMob listener was set last. From NOT_STARTING,
        // FAILED_TO_LOAD or LOADED, a new NativeAd replaces the old one.
        if(m_adLoadStatus != AD_LOAD_STATUS.LOADING)
        {
            m_nativeAd = new NativeAd(m_context, m_placementId);
            m_nativeAd.setAdListener(new FbNativeBannerAdListener());

            // load the ad
            m_nativeAd.loadAd();
            m_adLoadStatus = AD_LOAD_STATUS.LOADING;
        }
    }

    public void setCustomEventBannerListener(CustomEventBannerListener customEventBannerListener)
    {
        m_customEventBannerListener = customEventBannerListener;
    }

    public void informNativeAdLoaded()
    {
        // Hands over whatever view showBannerView last built.
        m_customEventBannerListener.onAdLoaded(m_bannerView);
    }

    public void onResume()
    {
        // The flag set in onAdClicked turns the first resume after a click into a single
        // onAdClosed; later resumes send nothing until another click.
        if(m_adClicked)
        {
            m_adClicked = false;
            m_customEventBannerListener.onAdClosed();
        }
    }

    class FbNativeBannerAdListener implements AdListener
    {
        //广告哪里出现了错误
        @Override
        public void onError(Ad ad, AdError adError)
        {
            m_adLoadStatus = AD_LOAD_STATUS.FAILED_TO_LOAD;

            if(m_customEventBannerListener != null)
            {
                // Map Facebook error codes to AdMob error codes
                int admobErrCode = 0;
                // Listed codes map onto AdMob's 0 to 3: for example 1001 becomes 3 and 3001
                // becomes 1, while 1002, 2000, 2001 and any unlisted code stay at 0.
                switch (adError.getErrorCode())
                {
                    case 1000:
                        admobErrCode = 2;
                        break;
                    case 1001:
                        admobErrCode = 3;
                        break;
                    case 1002:
                    case 2000:
                    case 2001:
                        admobErrCode = 0;
                        break;
                    case 3001:
                        admobErrCode = 1;
                        break;
                    default:
                        break;
                }

                m_customEventBannerListener.onAdFailedToLoad(admobErrCode);
            }
        }

        //广告已被加载
        @Override
        public void onAdLoaded(Ad ad)
        {
            // Marking LOADED here is what later lets hasNatvieAdBeenLoaded steer a request to
            // informNativeAdLoaded instead of a reload.
            m_adLoadStatus = AD_LOAD_STATUS.LOADED;

            //显示视图
            showBannerView();

            //通知广告已被加据
            informNativeAdLoaded();
        }

        //广告已被点击
        @Override
        public void onAdClicked(Ad ad)
        {
            m_adClicked = true;

            // AdMob hears of the click, the opened ad and leaving the app in this order; the
            // matching onAdClosed waits for onResume.
            m_customEventBannerListener.onAdClicked();
            m_customEventBannerListener.onAdOpened();
            m_customEventBannerListener.onAdLeftApplication();
        }

        //广告已展示
        @Override
        public void onLoggingImpression(Ad ad)
        {

        }
    }
}
