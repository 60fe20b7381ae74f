/*
 * Shows a dialog anchored to the bottom of the screen, filling the screen width and 80% of its
 * height, with a fixed layout and a close icon that dismisses it.
 */
package com.renvania.media.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.R;

public class PhotoUploadDemoDialog extends Dialog {
    public PhotoUploadDemoDialog(@NonNull Context context) {
        super(context, R.style.YPSDK_Theme_BottomDialog);
        initViews();
    }

    private void initViews() {
        // This must come before setContentView, because Android rejects window features requested
        // after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.m4399_ypsdk_widget_photo_upload_demo_dialog);

        // With no window, the sizing and the close listener are both skipped.
        if (this.getWindow() == null) return;
        this.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The cast truncates the result, e.g. a 2000px screen height gives 1600px and 1999px gives
        // 1599px.
        params.height = (int) ((DensityUtil.getScreenHeight(this.getContext())) * 0.8d);
        this.getWindow().setAttributes(params);

        this.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
