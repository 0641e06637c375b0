package com.galrinor.crosspromotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrinor.dragonsdk.DragonLog;
import com.galrinor.dragonsdk.DragonSDK;
import com.galrinor.dragonsdk.DragonUtils;
import com.galrinor.thirdparty.R;

/**
 * Dialog for the main promoted game, shown as soon as it is built: the game's image, name and
 * description, an install button opening its store link, a rewarded button when an image for it
 * is given, and a more-games button when there are more games. The game hears of the last two
 * through the events EVENT_REWARDED_BUTTON_CLICKED and EVENT_MORE_GAMES_BUTTON_CLICKED.
 */
public class DragonCrossPromotionMainGameView extends Dialog {
    private static final String TAG = "DragonCrossPromotion";

    public static final String EVENT_REWARDED_BUTTON_CLICKED = "onCrossPromotionRewardedButtonClicked";
    public static final String EVENT_MORE_GAMES_BUTTON_CLICKED = "onCrossPromotionMoreGamesButtonClicked";

    public DragonCrossPromotionMainGameView(Activity activity, boolean moreGamesIsValid, DragonCrossPromotionGameInfo gameInfo,
                                            String rewardedButtonImageName, String rewardedAdsText, String installButtonText,
                                            String moreGamesButtonText) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(activity, 16);
        root.setPadding(padding, padding, padding, padding);

        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        setImage(activity, image, gameInfo.imageUrl);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(activity, 180)));

        TextView name = new TextView(activity);
        name.setText(gameInfo.name);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        name.setTextSize(20);
        root.addView(name);

        TextView description = new TextView(activity);
        description.setText(gameInfo.description);
        root.addView(description);

        root.addView(createInstallButton(activity, gameInfo, installButtonText));

        if (rewardedButtonImageName != null && !rewardedButtonImageName.isEmpty()) {
            root.addView(createRewardedButton(activity, this, rewardedButtonImageName, rewardedAdsText));
        }

        if (moreGamesIsValid) {
            Button moreGames = new Button(activity);
            moreGames.setText(moreGamesButtonText);
            moreGames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    DragonSDK.SendJsEvent(EVENT_MORE_GAMES_BUTTON_CLICKED, "{}");
                }
            });
            root.addView(moreGames);
        }

        setContentView(root);
        show();
    }

    static int dp(Activity activity, int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the downloaded image of the URL, or the placeholder while it is not downloaded.
     */
    static void setImage(Activity activity, ImageView imageView, String imageUrl) {
        Bitmap bitmap = null;
        if (imageUrl != null) {
            bitmap = BitmapFactory.decodeFile(DragonUtils.getFilePath(activity, DragonUtils.getMd5(imageUrl)));
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.cross_promotion_placeholder);
        }
    }

    static Button createInstallButton(final Activity activity, final DragonCrossPromotionGameInfo gameInfo, String installButtonText) {
        Button install = new Button(activity);
        install.setText(installButtonText);
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(gameInfo.storeUrl)));
                } catch (Exception e) {
                    DragonLog.print(TAG, "cannot open the store link " + gameInfo.storeUrl + ": " + e);
                }
            }
        });
        return install;
    }

    /**
     * The rewarded image and text side by side; a click closes the dialog and tells the game.
     */
    static View createRewardedButton(Activity activity, final Dialog dialog, String rewardedButtonImageName, String rewardedAdsText) {
        LinearLayout rewarded = new LinearLayout(activity);
        rewarded.setOrientation(LinearLayout.HORIZONTAL);

        ImageView image = new ImageView(activity);
        setImage(activity, image, rewardedButtonImageName);
        rewarded.addView(image, new LinearLayout.LayoutParams(dp(activity, 48), dp(activity, 48)));

        TextView text = new TextView(activity);
        text.setText(rewardedAdsText);
        rewarded.addView(text);

        rewarded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DragonSDK.SendJsEvent(EVENT_REWARDED_BUTTON_CLICKED, "{}");
            }
        });
        return rewarded;
    }
}
