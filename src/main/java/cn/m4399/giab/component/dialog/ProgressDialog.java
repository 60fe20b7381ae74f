/*
 * Shows a modal progress dialog whose spinner is tinted with the theme's primary color and which
 * the user cannot cancel. createAndShow shows the dialog first, which runs onCreate and sets the
 * layout, so the indicator view exists by the time show starts the spinner.
 */
package cn.m4399.giab.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import cn.m4399.giab.R;
import cn.m4399.giab.main.ThemeHelper;
import cn.m4399.giab.support.component.SpinnerHelper;

public class ProgressDialog extends Dialog {

    public ProgressDialog(@NonNull Context context) {
        super(context, R.style.m4399_Theme_Dialog_Progress);
    }

    public static ProgressDialog createAndShow(Activity activity) {
        ProgressDialog pd = new ProgressDialog(activity);
        pd.show();
        // Cancelable is turned off after showing, so a back press or an outside touch does not
        // close the dialog.
        pd.setCancelable(false);
        return pd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giab_progress_dialog);
    }

    @Override
    public void show() {
        super.show();
        // findViewById works here only because showing the dialog has already run onCreate, which
        // set the content view.
        SpinnerHelper.show((ImageView) findViewById(R.id.iv_progress_indicator), ThemeHelper.getPrimaryColor(getContext()), 1);
    }
}
