/*
 * Wraps an ironSource smart-size banner so the shared banner base class can load, show and hide
 * it. The constructor creates the layout and registers this object as its listener. ironSource
 * callbacks then feed into onAdLoaded and onAdFailedToLoad, which pass the result on to the base
 * class's onAdLoadedImpl and onAdFailedToLoadImpl. Loading and showing are both skipped while
 * DragonAdManager reports banners disabled, and hiding also detaches the layout from its parent.
 */
package com.galrinor.ad.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.galrinor.ad.DragonAdManager;
import com.galrinor.types.BANNER_CACHE_STATE;
import com.ironsource.mediationsdk.EBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerViewController
        extends BannerViewControllerBase
        implements BannerListener
{
    private static final String TAG = "ironSource";
    private final String m_tag;
    private IronSourceBannerLayout mIronSourceBannerLayout;
    public IronSourceBannerViewController(Activity context, String channelName, String bannerAdUnitID)
    {
        super(channelName, bannerAdUnitID);
        m_tag = DragonBannerAdUtils.getBannerAdTag(channelName);

        //创建Banner
        mIronSourceBannerLayout = IronSource.createBanner(context, EBannerSize.SMART);

        //设置Banner监听
        mIronSourceBannerLayout.setBannerListener(this);

        //设置广告缓存状态
        m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;

    }

    //BannerListener
    @Override
    public void onBannerAdLoaded() {
        this.onAdLoaded();
    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
        Log.d(TAG, "onBannerAdLoadFailed "+ironSourceError.getErrorMessage());
        // Only the numeric code goes on to the base class; the SDK's message text is just logged
        // here.
        this.onAdFailedToLoad(ironSourceError.getErrorCode());
    }

    @Override
    public void onBannerAdClicked() {
        this.onAdClicked();
    }

    @Override
    public void onBannerAdScreenPresented() {

    }

    @Override
    public void onBannerAdScreenDismissed() {
    }

    @Override
    public void onBannerAdLeftApplication() {

    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        final String[] errorDesc =
        {
                "ERROR_CODE_INTERNAL_ERROR",
                "ERROR_CODE_INVALID_REQUEST",
                "ERROR_CODE_NETWORK_ERROR",
                "ERROR_CODE_NO_FILL",
        };

        // Codes 0 to 3 index the names above, so code 2 gives "ERROR_CODE_NETWORK_ERROR"; negative
        // codes, or codes of 4 and up, become "UNKNOWN ERROR".
        String reason = (errorCode >= 0 && errorCode < errorDesc.length)
                ? errorDesc[errorCode] : "UNKNOWN ERROR";

        super.onAdFailedToLoadImpl(reason);
    }

    @Override
    public void onAdLoaded()
    {
        super.onAdLoadedImpl();
    }

    @Override
    public String getTag() {
        return m_tag;
    }

    @Override
    protected View getBannerAdView() {
        return mIronSourceBannerLayout;
    }

    @Override
    protected void loadBannerAdImpl()
    {
        // When banners are disabled no request is sent, so neither load callback fires for this
        // call and this class leaves the cache state unchanged.
        if(!DragonAdManager.getInstance().shouldDisableBanner())
        {
            IronSource.loadBanner(mIronSourceBannerLayout);
        }
    }

    @Override
    protected void showBannerAdImpl()
    {
        //显示IronSourceBannerLayout
        if(!DragonAdManager.getInstance().shouldDisableBanner())
        {
            mIronSourceBannerLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void hideBannerAdImpl()
    {
        mIronSourceBannerLayout.setVisibility(View.GONE);
        // Removing the layout from its parent lets it be added to another ViewGroup later, because
        // Android rejects adding a view that still has a parent.
        ViewGroup parent = ((ViewGroup) mIronSourceBannerLayout.getParent());
        if (parent != null) {
            parent.removeView(mIronSourceBannerLayout);
        }
    }
}
