/*
 * Fills the upgrade dialog's one layout for each stage the base dialog reports: the offer with
 * version and change log, download progress, a failed download, and the ready install. Each stage
 * hook resets the visibility, enabled state and text of the same views, so no stage relies on the
 * one before it. The installing flag is set by the offer and install stages, and onClick reads it
 * to choose between starting the download and installing the package.
 */
package com.m4399.renvania.upgrade.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.download.DownloadTask;
import com.m4399.renvania.R;
import com.ralterix.UpgradeDialog;
import com.ralterix.UpgradeManager;
import com.ralterix.ViewStatus;

/**
 * The app's upgrade dialog: the new version and its change log, then the download progress, then
 * the install button. A forced update can't be put off.
 */
public class UpgradeDialogFactory extends UpgradeDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private ProgressBar progressBar;
    private Button laterButton;
    private Button actionButton;
    /**
     * True only from onShowInstall until the next offer; it turns the action button from download
     * into install.
     */
    private boolean installing;

    public UpgradeDialogFactory(Context context, UpgradeManager manager) {
        super(context, manager);
    }

    @Override
    protected void initViews() {
        // Every stage hook uses the views found here, so this must run before any stage is shown.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_upgrade_dialog, null);
        titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        messageView = (TextView) view.findViewById(R.id.tv_dialog_msg);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_upgrade);
        laterButton = (Button) view.findViewById(R.id.btn_dialog_horizontal_left);
        actionButton = (Button) view.findViewById(R.id.btn_dialog_horizontal_right);
        laterButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    protected void onShowPreDownload() {
        installing = false;
        titleView.setText(getContext().getString(R.string.app_upgrade_new_version, upgradeModel.getVersionName()));
        messageView.setText(upgradeModel.getDescription());
        progressBar.setVisibility(View.GONE);
        // A forced update hides the later button, so the dialog offers no way to decline it.
        laterButton.setVisibility(upgradeModel.isForceUpdate() ? View.GONE : View.VISIBLE);
        actionButton.setEnabled(true);
        actionButton.setText(R.string.app_upgrade_now);
    }

    @Override
    protected void onShowInform() {
        onShowPreDownload();
    }

    @Override
    protected void onDownloadProgress(DownloadTask task) {
        // A null task leaves the views in their last state.
        if (task == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(task.getPercentInt());
        // Disabled so a tap can't start the download again while it runs.
        actionButton.setEnabled(false);
        actionButton.setText(R.string.app_upgrade_downloading);
    }

    /** A failed download (status 7, 12 or 8): the button offers to try again. */
    @Override
    protected void setupRoot() {
        progressBar.setVisibility(View.GONE);
        actionButton.setEnabled(true);
        actionButton.setText(R.string.app_upgrade_failed);
    }

    @Override
    protected void onShowInstall() {
        installing = true;
        progressBar.setVisibility(View.GONE);
        actionButton.setEnabled(true);
        actionButton.setText(R.string.app_upgrade_install);
    }

    @Override
    public void onClick(View v) {
        // Later records that the user did not upgrade, then closes. Otherwise the stage decides:
        // after a failed download installing is false, so a tap starts the download again.
        if (v == laterButton) {
            manager.recordUpgradeState(upgradeModel, false);
            dismiss();
        } else if (installing) {
            installApk();
        } else {
            showFor(upgradeModel, ViewStatus.DownloadingView);
        }
    }
}
