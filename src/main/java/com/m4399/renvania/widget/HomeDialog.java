package com.m4399.renvania.widget;

import android.content.Context;

/**
 * The home page's popup (the ad dialog): shown once both of its images have loaded, if showing is
 * allowed. The button opens what the home page's popup manager shows.
 */
public class HomeDialog extends AdDialog {

    public interface OnButtonClickListener {
        void onButtonClick();
    }

    public HomeDialog(Context context) {
        super(context);
    }

    public void setOnButtonClickListener(final OnButtonClickListener listener) {
        setClickListener(new AdClickListener() {
            @Override
            public void onAdClick() {
                listener.onButtonClick();
            }
        });
    }

    public void setCanShow(boolean canShow) {
        setAllowShow(canShow);
    }

    public void setImageUrls(String backgroundUrl, String buttonUrl) {
        loadImages(backgroundUrl, buttonUrl);
    }

    public boolean hasShown() {
        return wasShown();
    }

    public void showIfReady() {
        tryShow();
    }
}
