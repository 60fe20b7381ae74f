// Plain stand-in for the Umeng share SDK (not served; an outside service not rebuilt), written from
// the app's callers. What the
// share board would send; nothing is sent.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    private String title;
    private String description;
    private UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
