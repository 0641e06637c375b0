package com.galrinor.crosspromotion;

/**
 * One promoted game as the game passes it: its name, a line about it, the URL of its image (shown
 * from the file DragonCrossPromotionDownloadImageTask downloads it to) and its store link.
 */
public class DragonCrossPromotionGameInfo {
    public String name;
    public String description;
    public String imageUrl;
    public String storeUrl;

    public DragonCrossPromotionGameInfo(String name, String description, String imageUrl, String storeUrl) {
        this.name = name;
        this.description = description;
        this.imageUrl = imageUrl;
        this.storeUrl = storeUrl;
    }
}
