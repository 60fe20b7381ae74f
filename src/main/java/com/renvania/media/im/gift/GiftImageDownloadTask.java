/*
 * Immutable entry in the gift download queue: the source URL, the gift type and the image kind.
 * The type and kind together choose the file path that the download writes to.
 */
package com.renvania.media.im.gift;

public class GiftImageDownloadTask {
    private String url;
    private int type;
    private GiftProvider.ImageType imageType;

    public GiftImageDownloadTask(String url, int type, GiftProvider.ImageType imageType) {
        this.url = url;
        this.type = type;
        this.imageType = imageType;
    }

    public GiftProvider.ImageType getImageType() {
        return imageType;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
