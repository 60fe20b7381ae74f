/*
 * Shows a full-width, non-cancellable dialog with HTML license text, and sends an agree-license
 * request through the live API service when its agree button is tapped. One observer built in the
 * constructor receives every request's result: on success it closes the dialog and notifies the
 * OnAgreeLicenseListener, and on failure it shows the error as a toast. The isRequesting flag, set
 * when the observer starts and cleared when it finishes, stops repeated taps from sending
 * overlapping requests.
 */
package com.renvania.media.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.retrofit.SDKBaseObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 主播执照弹框
 */

public class AnchorLicenseDialog extends Dialog{

    /**
     * Raw HTML for the body text, read once by setupViews in the constructor, so changing it after
     * construction has no effect.
     */
    private String infoHtml;
    /**
     * Created before setupViews runs and reused by every tap on the agree button.
     */
    private SDKBaseObserver observer;
    private OnAgreeLicenseListener agreeListener;

    /**
     * Set by the observer's onStart and cleared on success or failure; while it is true, agree
     * taps are ignored.
     */
    private boolean isRequesting = false;

    public AnchorLicenseDialog(Context context, String infoHtml) {
        super(context, R.style.Framework_Theme_Common_Dialog);
        this.infoHtml = infoHtml;
        // Because this is an anonymous inner class, getContext, isShowing and dismiss refer to the
        // enclosing dialog.
        this.observer = new SDKBaseObserver(){
            @Override
            protected void onFailure(int errorId, String msg) {
                super.onFailure(errorId, msg);
                isRequesting = false;
                // The result can arrive after the host screen has gone, so the toast is skipped
                // for a destroyed context.
                if (ActivityUtil.isContextDestroyed(getContext())) {
                    return;
                }
                ToastUtil.showToast(getContext(), msg);
            }

            @Override
            protected void onStart() {
                super.onStart();
                isRequesting = true;
            }

            @Override
            protected void onSuccess() {
                isRequesting = false;
                if (ActivityUtil.isContextDestroyed(getContext())) {
                    return;
                }
                if (agreeListener != null) {
                    // The dialog is closed before the listener runs, so the listener sees it
                    // already dismissed.
                    if (isShowing()) {
                        dismiss();
                    }
                    agreeListener.onAgree();
                } else {
                    // With no listener set, the server's response message is shown as a toast and
                    // the dialog stays open.
                    ToastUtil.showToast(getContext(), getResponse().getMessage());
                }
            }
        };
        setupViews(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The height is 75% of the screen, truncated to an int: a 1920 px screen gives 1440
            // px. The width is the full screen width.
            lp.height = (int) (DensityUtil.getScreenHeight(getContext()) * 0.75);
            lp.width = DensityUtil.getScreenWidth(getContext());
            window.setAttributes(lp);
        }

    }

    public void setOnAgreeLicenseListener(
            OnAgreeLicenseListener onAgreeLicenseListener) {
        agreeListener = onAgreeLicenseListener;
    }

    private void setupViews(Context context) {
        // The user can leave only by agreeing; outside taps and the back key do not close the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.m4399_ypsdk_live_attention_dialog);
        ((TextView) findViewById(R.id.tv_live_attention_title)).setText(R.string.ypsdk_anchor_license);
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This guard is what keeps a second request from starting while one is still
                // running.
                if (observer == null || isRequesting) return;
                LiveManager.getInstance().getApiService().agreeAnchorLicense()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }
        });
        // Null or empty HTML sets the text to an empty string, so the layout's default text never
        // shows.
        if (!TextUtils.isEmpty(infoHtml)) {
            ((TextView) findViewById(R.id.tv_live_attention_info)).setText(Html.fromHtml(infoHtml));
        } else {
            ((TextView) findViewById(R.id.tv_live_attention_info)).setText("");
        }
    }

    public interface OnAgreeLicenseListener {
        void onAgree();
    }
}
