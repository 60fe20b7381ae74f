package cn.m4399.giab.idcard;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import cn.m4399.giab.R;
import cn.m4399.giab.support.ResourceHelper;

/**
 * Gives a dialog the configured width, or the screen width less its margins when that is smaller.
 */
final class DialogSizer {
    static void adjustSize(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        int width = Math.min(ResourceHelper.getDimenPixelOffset(R.dimen.giab_dialog_width),
                ResourceHelper.getScreenWidth() - 2 * ResourceHelper.getDimenPixelOffset(R.dimen.giab_dialog_margin));
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
