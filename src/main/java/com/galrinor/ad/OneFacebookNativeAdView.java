/*
 * Shows one Facebook native ad in an activity, reading the ad data from a static listener that
 * must be set before launch and is released when the activity is destroyed. On create and on each
 * configuration change, displayNativeAd checks the listener and that exactly one ad is present,
 * reports the show, then builds the ad unit. The build adds a blurred backdrop from the cover
 * bitmap, impression and click logging through reflection, and two layout listeners. Those
 * listeners record the wrapper and container sizes so scaleAdContainer can fit the container and
 * restart the pulsing hand animation. m_adShown limits the show and impression reports to the
 * first display.
 */
package com.galrinor.ad;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.dragonsdk.DragonUtils;
import com.galrinor.thirdparty.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * When onConfigurationChanged runs, the content view is rebuilt inside the same instance, so
 * fields such as m_adShown, m_handAnim and the measured sizes carry over to the new layout.
 */
public class OneFacebookNativeAdView extends Activity {
	private static String TAG = "OneFacebookNativeAdView";

	private ArrayList<FacebookNativeAdData> m_nativeAdData = null;

	private RelativeLayout m_nativeAdLayout = null;

	/**
	 * Static, so it is shared by every instance and read by displayNativeAd; onDestroy clears it,
	 * so each launch needs its own setListener call first.
	 */
	private static FacebookNativeAdViewListener m_listener = null;

	private final int m_version = 2;

	// the running hand animation; a new one replaces it, and destroy ends it
	private AnimatorSet m_handAnim = null;

	// set once the ad's show and impression are reported, so a redisplay does not report them again
	private boolean m_adShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The layout has to be in place before displayNativeAd, which looks up the wrapper,
		// backdrop and close button in it.
		setContentView(R.layout.one_fb_native_ad_v2);
		displayNativeAd();
	}

	@Override
	protected void onDestroy() {
		// Cancelled first because the hand animation repeats forever and would otherwise keep
		// running on the discarded view.
		if (m_handAnim != null) m_handAnim.cancel();
		// Cleanup and the closed callback run only when displayNativeAd reached the data list; if
		// it finished early for a null listener, nothing is reported. A list of the wrong size
		// still has its items' listeners destroyed and the close reported.
		if (m_nativeAdData != null) {
            for (FacebookNativeAdData item : m_nativeAdData) {
                item.getListener().destroy();
            }
			if (m_listener != null) {
				m_listener.onViewClosed();
				m_listener.unsetFlag();
				// Dropping the static reference means a later launch finishes at once unless
				// setListener is called again.
				m_listener = null;
			}
		}
		super.onDestroy();
	}

	public static void setListener(FacebookNativeAdViewListener listener) {
		m_listener = listener;
	}

	private void displayNativeAd() {
		if (m_listener == null) {
			DragonLog.print(TAG,
					"the activity will be destroyed 'cause the listener is null.");
			finish();
			return;
		}

		m_nativeAdData = m_listener.getNativeAdData();
		// Exactly one item is accepted because the V2 build reads only index 0.
		if (m_nativeAdData.size() != 1) {
			DragonLog
					.print(TAG,
                            "the activity will be destroyed 'cause the number of the native ad data isn't 1.");
			finish();
			return;
		}

		long showAdTimestamp = System.currentTimeMillis();
		for (int i = 0; i < m_nativeAdData.size(); i++) {
			FacebookNativeAdData adData = m_nativeAdData.get(i);
			NativeAd ad = adData.getNativeAd();
			String placementId = ad.getPlacementId();
			long endCacheTimestamp = adData.getEndCacheTimestamp();
			// Milliseconds between the end of caching and now, cast to int; e.g. caching ended at
			// 10,000 and the show at 13,500 gives 3,500.
			int interval = (int) (showAdTimestamp - endCacheTimestamp);
            // On a redisplay after a configuration change m_adShown is already true, so the show
            // is reported once per activity.
            if (!m_adShown) DragonAdUtils.doOnShowAd(placementId, interval);
		}

		displayNativeAdImplV2();
		// Set only after the V2 build, so its impression guard still sees false on the first
		// display.
		m_adShown = true;
	}

	/**
	 * Fills views of the activity layout directly rather than an inflated unit, registers the
	 * cover image instead of a media view for the impression, and logs the impression on every
	 * call with no m_adShown check.
	 */
	private void displayNativeAdImplV1() {
		final NativeAd nativeAd = m_nativeAdData.get(0).getNativeAd();

		RoundedImageView adCoverImageView = (RoundedImageView) findViewById(R.id.native_ad_image);
		NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
		NativeAd.downloadAndDisplayImage(adCoverImage, adCoverImageView);

		FrameLayout adChoicesFrameLayout = (FrameLayout) findViewById(R.id.native_ad_choice_container);
		AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
		adChoicesFrameLayout.addView(adChoicesView, 0);

		ImageView adIconImageView = (ImageView) findViewById(R.id.native_ad_icon);
		NativeAd.Image adIconImage = nativeAd.getAdIcon();
		NativeAd.downloadAndDisplayImage(adIconImage, adIconImageView);

		TextView adTitleTextView = (TextView) findViewById(R.id.native_ad_title);
		String adTitle = nativeAd.getAdTitle();
		adTitleTextView.setText(adTitle);

		TextView adSubTitleTextView = (TextView) findViewById(R.id.native_ad_sub_title);
		String adSubTitle = nativeAd.getAdSubtitle();
		adSubTitleTextView.setText(adSubTitle);

		TextView adCallToActionTextView = (TextView) findViewById(R.id.native_ad_action_text);
		String adCallToActionText = nativeAd.getAdCallToAction();
		adCallToActionTextView.setText(adCallToActionText);

		// 统计用户看到广告, 统计曝光率
		Method method = null;
		try {
			method = NativeAd.class.getDeclaredMethod("logExternalImpression");
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
		method.setAccessible(true);
		try {
			// The cover view is registered only around the impression call and unregistered at
			// once; clicks are reported by the button listener below.
			nativeAd.registerViewForInteraction(adCoverImageView);
			method.invoke(nativeAd);
			nativeAd.unregisterView();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		}

		// 统计广告点击率
		ImageButton adCallToActionButton = (ImageButton) findViewById(R.id.native_ad_cta_button);
		// Each click looks up logExternalClick by reflection and passes the activity name as its
		// single string argument.
		adCallToActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Method method = null;
				Class<?>[] paramTypes = { String.class };
				try {
					method = NativeAd.class.getDeclaredMethod(
							"logExternalClick", paramTypes);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
				method.setAccessible(true);
				try {
					method.invoke(nativeAd, "OneFacebookNativeAdView");
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		});

		// 关闭广告界面
		ImageButton adCloseButton = (ImageButton) findViewById(R.id.native_ad_close_button);
		adCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    /**
     * Last measured pixel sizes of the wrapper and the ad container; -1 means not yet measured,
     * and scaleAdContainer waits until all four are known.
     */
    private int m_adWrapperWidth = -1;
    private int m_adWrapperHeight = -1;
    private int m_adContainerWidth = -1;
    private int m_adContainerHeight = -1;

    /**
     * Inflates the ad unit with the wrapper as parent but without attaching, adds it explicitly,
     * then binds each ad part to views inside that unit, except the close button, which is taken
     * from the activity layout.
     */
    private void displayNativeAdImplV2() {
		final NativeAd nativeAd = m_nativeAdData.get(0).getNativeAd();

        final RelativeLayout nativeAdWrapper = (RelativeLayout) findViewById(R.id.native_ad_wrapper);
        LayoutInflater inflater = LayoutInflater.from(this);
        m_nativeAdLayout = (RelativeLayout) inflater.inflate(R.layout.one_fb_native_ad_unit_v2, nativeAdWrapper, false);
        final RelativeLayout nativeAdContainer = (RelativeLayout) m_nativeAdLayout.findViewById(R.id.native_ad_container);
        nativeAdWrapper.addView(m_nativeAdLayout);

		ImageView adCoverImageView = (DragonBlurImageView) m_nativeAdLayout
				.findViewById(R.id.native_ad_image);
		// The cover view is made invisible here and given a listener for its bitmap, which feeds
		// the blurred backdrop; the ad itself is bound to the media view below.
		adCoverImageView.setVisibility(View.INVISIBLE);
		NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
		NativeAd.downloadAndDisplayImage(adCoverImage, adCoverImageView);
		((DragonBlurImageView) adCoverImageView).listener = new DragonBlurImageViewListener() {
			@Override
			public void onSetBitMap(Bitmap bm) {
                // Blurs the bitmap with DragonUtils.fastblur, passing 0.0625f and 5 as given, and
                // sets it as the backdrop's background; in any orientation other than landscape it
                // is rotated 90 degrees first. The elapsed time is only logged.
                long startTime = System.currentTimeMillis();
                ImageView backgroundImageView = (ImageView) OneFacebookNativeAdView.this.findViewById(R.id.native_background);
                Bitmap output = DragonUtils.fastblur(bm, 0.0625f, 5);

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    backgroundImageView.setBackground(new BitmapDrawable(getResources(), output));
                } else {
                    Matrix mat =new Matrix();
                    mat.postRotate(90);
                    // A 90 degree rotation swaps width and height, e.g. a 40x20 blurred bitmap
                    // becomes 20x40.
                    Bitmap rota= Bitmap.createBitmap(output, 0, 0, output.getWidth(), output.getHeight(),mat,true);
                    backgroundImageView.setBackground(new BitmapDrawable(getResources(), rota));
                }
                long stopTime = System.currentTimeMillis();
                long elapsedTime = stopTime - startTime;
                DragonLog.print(TAG, "blur time:" + elapsedTime);
			}
		};

		MediaView adCoverMediaView = (MediaView) m_nativeAdLayout.findViewById(R.id.native_ad_media_view);
		adCoverMediaView.setNativeAd(nativeAd);

		FrameLayout adChoicesFrameLayout = (FrameLayout) m_nativeAdLayout
				.findViewById(R.id.native_ad_choice_container);
		// Index 0 puts the choices view first in the frame's drawing order, below any other
		// children.
		AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
		adChoicesFrameLayout.addView(adChoicesView, 0);

		ImageView adIconImageView = (ImageView) m_nativeAdLayout
				.findViewById(R.id.native_ad_icon);
		NativeAd.Image adIconImage = nativeAd.getAdIcon();
		NativeAd.downloadAndDisplayImage(adIconImage, adIconImageView);

		TextView adTitleTextView = (TextView) m_nativeAdLayout
				.findViewById(R.id.native_ad_title);
		String adTitle = nativeAd.getAdTitle();
		adTitleTextView.setText(adTitle);

		TextView adSubTitleTextView = (TextView) m_nativeAdLayout
				.findViewById(R.id.native_ad_sub_title);
		String adSubTitle = nativeAd.getAdSubtitle();
		adSubTitleTextView.setText(adSubTitle);

		TextView adCallToActionTextView = (TextView) m_nativeAdLayout
				.findViewById(R.id.native_ad_action_text);
		String adCallToActionText = nativeAd.getAdCallToAction();
		adCallToActionTextView.setText(adCallToActionText);

		// 统计用户看到广告, 统计曝光率
		Method method = null;
		try {
			method = NativeAd.class.getDeclaredMethod("logExternalImpression");
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
		method.setAccessible(true);
		try {
			// Register and unregister run on every display, but on a redisplay the impression call
			// is skipped because m_adShown is true.
			nativeAd.registerViewForInteraction(adCoverMediaView);
			if (!m_adShown) method.invoke(nativeAd);
			nativeAd.unregisterView();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		}

		// 统计广告点击率
		ImageButton adCallToActionButton = (ImageButton) m_nativeAdLayout
				.findViewById(R.id.native_ad_cta_button);
		// Same reflective click logging as the V1 build, passing the activity name as the string
		// argument.
		adCallToActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Method method = null;
				Class<?>[] paramTypes = { String.class };
				try {
					method = NativeAd.class.getDeclaredMethod(
							"logExternalClick", paramTypes);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
				method.setAccessible(true);
				try {
					method.invoke(nativeAd, "OneFacebookNativeAdView");
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		});

		// 关闭广告界面
		ImageButton adCloseButton = (ImageButton) findViewById(R.id.native_ad_close_button);
		adCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        // The wrapper and the container lay out separately, so each listener records its own size
        // and retries the scaling, which proceeds once both have reported. Both keep firing on
        // later layout passes, so a resize recomputes the scale.
        nativeAdWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // a layout replaced on a configuration change stops listening
                if (!nativeAdWrapper.isAttachedToWindow()) {
                    getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                m_adWrapperWidth = nativeAdWrapper.getWidth();
                m_adWrapperHeight = nativeAdWrapper.getHeight();
                scaleAdContainer(nativeAdContainer);
            }
        });
        nativeAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!nativeAdContainer.isAttachedToWindow()) {
                    getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                m_adContainerWidth = nativeAdContainer.getWidth();
                m_adContainerHeight = nativeAdContainer.getHeight();
                scaleAdContainer(nativeAdContainer);
            }
        });
	}

    private void playHandAnim() {
        // Cancelling any running set first stops repeated layout passes from stacking animations
        // on the same hand view.
        if (m_handAnim != null) m_handAnim.cancel();
        ImageView adCallToActionHandView = (ImageView) m_nativeAdLayout.findViewById(R.id.native_ad_cta_hand);
        adCallToActionHandView.setVisibility(View.VISIBLE);
        // Both axes run the same five keyframes over 1000 ms and repeat forever, shrinking the
        // hand to 0.6 and back to 1.0 each second.
        ObjectAnimator oaScaleX = ObjectAnimator.ofFloat(adCallToActionHandView, "scaleX", new float[] {1.0f, 0.9f, 0.6f, 0.7f, 1.0f});
        oaScaleX.setDuration(1000);
        oaScaleX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator oaScaleY = ObjectAnimator.ofFloat(adCallToActionHandView, "scaleY", new float[] {1.0f, 0.9f, 0.6f, 0.7f, 1.0f});
        oaScaleY.setDuration(1000);
        oaScaleY.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet scale = new AnimatorSet();
        scale.play(oaScaleX).with(oaScaleY);
        scale.start();
        m_handAnim = scale;
    }

    /**
     * Fits the container inside the wrapper without distortion by using the smaller ratio; e.g. a
     * 1080x1920 wrapper and a 720x1000 container give 1.5 and 1.92, so both axes scale by 1.5 and
     * the container shows as 1080x1500.
     */
    private void scaleAdContainer(RelativeLayout nativeAdContainer) {
        // Returns until both layout listeners have reported, so the -1 placeholders never enter
        // the division.
        if (m_adWrapperWidth == -1 || m_adWrapperHeight == -1 || m_adContainerWidth == -1 || m_adContainerHeight == -1) {
            return;
        }
        float scaleX = (float)m_adWrapperWidth / (float)m_adContainerWidth;
        float scaleY = (float)m_adWrapperHeight / (float)m_adContainerHeight;
        float scale = Math.min(scaleX, scaleY);
        nativeAdContainer.setScaleX(scale);
        nativeAdContainer.setScaleY(scale);
        // Every successful scaling restarts the hand animation, including those triggered by later
        // layout passes.
        playHandAnim();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A fresh copy of the layout replaces the whole content view, so the old ad unit and
        // backdrop are dropped and displayNativeAd builds them again; the measured size fields are
        // not reset.
        setContentView(R.layout.one_fb_native_ad_v2);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DragonLog.print(TAG, "orientation changed to landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DragonLog.print(TAG, "orientation changed to portrait");
        }
        displayNativeAd();
    }

}
