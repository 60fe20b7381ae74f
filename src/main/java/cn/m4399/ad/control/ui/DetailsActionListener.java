package cn.m4399.ad.control.ui;

import android.view.View;

/**
 * Runs the ad's action (download or launch the game) from the details page.
 */
final class DetailsActionListener implements View.OnClickListener {
    private final AndroidGameDetails details;

    DetailsActionListener(AndroidGameDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(View view) {
        details.material.onAdAction(details);
    }
}
