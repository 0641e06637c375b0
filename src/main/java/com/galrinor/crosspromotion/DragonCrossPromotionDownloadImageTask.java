package com.galrinor.crosspromotion;

import android.app.Activity;

import com.galrinor.dragonsdk.DragonDownloadFileTask;

/**
 * Starts downloading the images as soon as it is built; each goes to the file
 * DragonDownloadFileTask names after the MD5 of its URL, where the cross promotion dialogs read it.
 */
public class DragonCrossPromotionDownloadImageTask extends DragonDownloadFileTask {
    public DragonCrossPromotionDownloadImageTask(Activity activity, String[] imageUrls) {
        super(activity, null);
        execute(imageUrls);
    }
}
