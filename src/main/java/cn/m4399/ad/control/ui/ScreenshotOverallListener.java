package cn.m4399.ad.control.ui;

import android.view.View;

/**
 * Tapping a screenshot in the gallery closes the gallery (the page of the pager it stands in).
 */
final class ScreenshotOverallListener implements View.OnClickListener {

    ScreenshotOverallListener(AndroidGameDetails.ScreenshotAdapter adapter) {
    }

    @Override
    public void onClick(View view) {
        ((AndroidGameDetails) ((View) view.getParent()).getContext()).hideGallery();
    }
}
