/*
 * Starts an external oauth activity through an implicit intent, shows a progress dialog while it
 * waits, and turns the returned intent into a LoginResult for the SDK's validate listener before
 * closing the host. onCreateView shows the dialog, and onActivityCreated fires the intent for
 * schema codes 1 and 3. onActivityResult dismisses the dialog, reports success (2) or failure
 * (259), and calls presenter.onClose(). progressDialog is the state shared across these steps, and
 * every dismissal checks isProgressShowing first. The host is hidden on pause so that only the
 * external app stays in view.
 */
package cn.m4399.operate.controller.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.controller.IntSchema;
import cn.m4399.operate.session.LoginResult;
import cn.m4399.operate.session.LoginSdk;

import logging.core.Logger;
import app.ui.web.BaseFragment;

import app.sdk.core.util.ResUtil;
import app.sdk.core.util.ToastUtil;

/**
 * Open Game Box installed.
 * The fragment is not a concrete page actually, it directly open Game Box application like first
 * boot up Activity.
 */
public class GboxOauthFragment extends BaseFragment {
    private Dialog progressDialog;

    private void startGboxOauth(Fragment fragment) {
        try {
            // The same client id is sent under both client_id and game_id.
            String client_id = OperateCenter.getInstance().getConfig().getClientID();

            Intent intent = new Intent("com.m4399.gamecenter.action.OAUTH");
            intent.putExtra("client_id", client_id);
            intent.putExtra("game_id", client_id);
            // The activity is started from the fragment so that the result comes back to this
            // fragment's onActivityResult, which does not check request code 0.
            fragment.startActivityForResult(intent, 0);
        } catch (Exception e) {
            // Landing here, for example when no app handles the action, shows the toast and
            // removes the dialog. No result is posted, and the host is not closed.
            ToastUtil.show(getActivity().getApplicationContext(),
                    ResUtil.getString("m4399loginsdk_gbox_failure"));
            if (isProgressShowing()) {
                dismissProgressDialog();
            }
            Logger.debug("start game box failure");
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog() {
        // Precondition: progressDialog is not null; callers check isProgressShowing first.
        progressDialog.dismiss();
        // Nulling the field makes isProgressShowing report false afterwards, so a second dismissal
        // is skipped.
        progressDialog = null;
    }

    private boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    private boolean isActivityAlive() {
        // A dialog needs a live activity window, so a detached or finishing activity gets no
        // dialog.
        return getActivity() != null && !getActivity().isFinishing();
    }

    // Show the progress dialog
    private void showProgressDialog() {
        // An earlier dialog is dismissed first, so progressDialog holds at most one.
        if (isProgressShowing()) {
            dismissProgressDialog();
        }
        if (isActivityAlive()) {
            try {
                // The dialog uses the activity style and the progress layout without a navigation
                // bar, and sits over the fragment's own layout.
                progressDialog = new Dialog(getActivity(), ResUtil.getStyle("m4399ActivityStyle"));
                progressDialog.setContentView(ResUtil.getLayout("m4399loginsdk_com_dialog_progress_no_nav"));
                progressDialog.show();
                final ImageView ring = (ImageView) progressDialog.findViewById(ResUtil.getId("com_pgd_ring"));
                // Begin loading animation after measurement completed.
                ring.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ((AnimationDrawable) ring.getDrawable()).start();
                        // Returning true lets the draw go on. The listener stays registered, so
                        // start() is called before every draw.
                        return true;
                    }
                });
            } catch (Exception e) {
                // A dialog failure is only logged and the oauth intent is still started. Later
                // dismissals are skipped because no dialog is showing.
                Logger.debug("ERROR: show progress dialog failed before open gbox oauth: %s"
                        + e.getMessage());
            }
        }
    }

    @Override
    protected void initArguments() {
        Bundle args = getArguments();
        // The schema extra is expected to be an IntSchema; a missing schema leaves schemaType at
        // its inherited value.
        IntSchema schema = (IntSchema) args.getSerializable("schema");
        if (schema != null) {
            this.schemaType = schema.getCode();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int fragment_type = this.schemaType;
        // Only the login and register schemas start the game box oauth.
        if (fragment_type == 1 || fragment_type == 3) {
            startGboxOauth(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result ends the waiting phase, so the dialog goes first whatever the outcome.
        if (isProgressShowing()) {
            dismissProgressDialog();
        }

        LoginResult ret;
        // The outcomes are as follows. Data with RESULT_OK (-1) that parseIntent accepts gives
        // code 2 and returns early. Any other data, including RESULT_CANCELED (0), gives 259 with
        // the no-result text. A null intent gives 259 with the result-error text.
        if (data != null) {
            ret = new LoginResult(2,
                    ResUtil.getText("m4399loginsdk_login_success_gbox"));
            switch (resultCode) {
                case -1:
                    if (null != getActivity()) {
                        // The host is hidden before success is reported, and onClose then finishes
                        // it.
                        getActivity().setVisible(false);
                    }
                    if (ret.parseIntent(data)) {
                        // post result
                        OperateCenter.ValidateListener listener = LoginSdk.getInstance().getListener();
                        if (null != listener) {
                            listener.onValidateFinished(ret);
                        }
                        if (null != presenter) {
                            presenter.onClose();
                        }
                        // This return keeps the shared failure path below from posting a second
                        // result.
                        return;
                    }
                    ret = new LoginResult(259,
                            ResUtil.getText("m4399loginsdk_login_failure_gbox_oauth_no_result"));
                    break;
                case 0:
                    ret = new LoginResult(259,
                            ResUtil.getText("m4399loginsdk_login_failure_gbox_oauth_no_result"));
                    break;
                default:
                    ret = new LoginResult(259,
                            ResUtil.getText("m4399loginsdk_login_failure_gbox_oauth_no_result"));
                    break;
            }
        } else {
            ret = new LoginResult(259,
                    ResUtil.getText("m4399loginsdk_login_failure_gbox_sso_result_error"));
        }

        // post result
        OperateCenter.ValidateListener listener = LoginSdk.getInstance().getListener();
        if (null != listener) {
            listener.onValidateFinished(ret);
        }
        if (null != presenter) {
            presenter.onClose();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The progress layout is reused as the page's own view, while the real waiting indicator
        // is the separate dialog.
        contentView = inflater.inflate(ResUtil.getLayout("m4399loginsdk_com_dialog_progress"), container, false);

        // Force the activity style
        getActivity().setTheme(ResUtil.getStyle("m4399ActivityStyle"));

        // The dialog is shown before onActivityCreated starts the intent, so it is already up
        // while the external app launches.
        showProgressDialog();
        return contentView;
    }

    @Override
    public void onDestroy() {
        // A dialog that is still open when the page dies is dismissed here, so its window does not
        // outlive the activity.
        if (isProgressShowing()) {
            dismissProgressDialog();
        }
        super.onDestroy();
        // After destroy, the closes in onActivityResult are skipped because presenter is null.
        this.presenter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Fade out and hide the host activity.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        getActivity().setVisible(false);
    }
}
