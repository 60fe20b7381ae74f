/*
 * Wraps the view that BaseAdView.attach builds in a FrameLayout, shows it as the content of a
 * styled Dialog over the host activity, and dismisses that dialog when BaseAdView.destroy calls
 * hide.
 */
package ad.sdk.core.display.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import ad.sdk.BaseAdView;
import cn.m4399.ad.R;
import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.model.material.BeMaterial;

/**
 * An ad shown in a dialog over the host; back closes it like its close view.
 */
abstract class DialogAdView extends BaseAdView {
    private Dialog dialog;

    DialogAdView(BeArchetype archetype, BeMaterial material) {
        super(archetype, material);
    }

    @Override
    protected void show(Activity host, View adView) {
        FrameLayout frame = new FrameLayout(host);
        frame.addView(adView);
        dialog = new Dialog(host, R.style.m4399be_Dialog_Ad);
        dialog.setContentView(frame);
        // Cancelling the dialog reports close(false), where the close view reports close(true).
        // close then runs destroy, which calls hide and dismisses the dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                close(false);
            }
        });
        dialog.show();
    }

    @Override
    protected void hide() {
        // The field is cleared after the first dismissal, so a second hide, or a hide before show,
        // does nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
