package cn.m4399.ad.control.ui;

import android.view.View;

/**
 * The close button does what back does: closes the gallery, else the page.
 */
final class DetailsCloseListener implements View.OnClickListener {
    private final AndroidGameDetails details;

    DetailsCloseListener(AndroidGameDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View view) {
        details.onBackPressed();
    }
}
