/*
 * Base activity that owns one progress dialog, created on first use. The show methods display it
 * only if the activity is not finishing and the dialog is not already up, hide dismisses it, and
 * onDestroy dismisses any dialog still showing.
 */
package com.renvania.media.library.ui;

import android.support.v4.app.FragmentActivity;

import com.renvania.media.library.R;
import com.renvania.media.library.widget.ProgressDialogBar;

public class BaseActivity extends FragmentActivity {
    protected ProgressDialogBar mProgressDialogBar;

    public void showProgressDialog() {
        showProgressDialog(getString(R.string.please_wait), true);
    }

    public void showProgressDialog(String msg, boolean cancel) {
        if (mProgressDialogBar == null) {
            mProgressDialogBar = new ProgressDialogBar(this);
        }
        // Because an already visible dialog is skipped, a second call does not update its message
        // or cancel setting.
        if (!isFinishing() && !mProgressDialogBar.isShowing()) {
            mProgressDialogBar.setProgressMsg(msg);
            mProgressDialogBar.setCanceledOnTouchOutside(cancel);
            mProgressDialogBar.show();
        }
    }

    public void hideProgressDialog() {
        if (mProgressDialogBar != null && mProgressDialogBar.isShowing() && !isFinishing()) {
            mProgressDialogBar.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialogBar != null && mProgressDialogBar.isShowing()) {
            mProgressDialogBar.dismiss();
        }
    }
}
