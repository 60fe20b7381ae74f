/*
 * Adapts the shared upgrade flow with the app's dialog, data source and feedback. isNoRemindToday
 * shows a checking dialog on the current activity and starts a "latest" upgrade check. When the
 * model loads or the request fails, that dialog is dismissed. A "latest" check that finds no newer
 * version shows a short app_upgrade_news_version toast. Each upgrade bundle the base class builds
 * is also posted as an UpgradeEvent on the default EventBus.
 */
package com.m4399.renvania.appconfig;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.m4399.framework.BaseApplication;
import com.m4399.renvania.R;
import com.m4399.renvania.upgrade.widget.LoadingDialog;
import com.m4399.renvania.upgrade.widget.UpgradeDialogFactory;
import com.ralterix.UpgradeDialog;
import com.ralterix.models.AppUpgradeModel;
import com.ralterix.request.AppUpgradeRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UpgradeManager extends com.ralterix.UpgradeManager {

    private static UpgradeManager instance;

    /**
     * Set only by isNoRemindToday and cleared by dismissLoading, so the success and error
     * callbacks dismiss the dialog at most once.
     */
    private LoadingDialog loadingDialog;

    private AppUpgradeRequest dataSource;

    public static UpgradeManager getInstance() {
        synchronized (UpgradeManager.class) {
            if (instance == null) {
                instance = new UpgradeManager();
            }
        }
        return instance;
    }

    @Override
    protected UpgradeDialog createDialog(Context context) {
        return new UpgradeDialogFactory(context, this);
    }

    @Override
    protected AppUpgradeRequest createUpgradeProvider() {
        if (dataSource == null) {
            dataSource = new UpgradeDataSource();
        }
        return dataSource;
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onUpgradeModelLoaded() {
        // Any exception from the base class, the toast or a null dataSource is caught and printed,
        // so a failed check never escapes this callback.
        try {
            super.onUpgradeModelLoaded();
            dismissLoading();
            if ("latest".equals(dataSource.getUpgradeType())) {
                Activity activity = BaseApplication.getApplication().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                AppUpgradeModel upgradeModel = dataSource.getUpgradeModel();
                int versionCode = BaseApplication.getApplication().getStartupConfig().getVersionCode();
                // An installed version 120 with a server version of 120, or no model at all, shows
                // the toast; a server version of 121 does not.
                if (upgradeModel == null || upgradeModel.getVersionCode() <= versionCode) {
                    Toast.makeText(activity, R.string.app_upgrade_news_version, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Bundle buildUpgradeBundle() {
        Bundle bundle = super.buildUpgradeBundle();
        // Subscribers receive the same Bundle instance that is returned to the base class.
        EventBus.getDefault().post(new UpgradeEvent(bundle));
        return bundle;
    }

    public void isNoRemindToday() {
        Activity activity = BaseApplication.getApplication().getCurrentActivity();
        if (activity == null) {
            return;
        }
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show(activity.getString(R.string.app_upgrade_loading_checking));
        loadUpgradeInfo("latest");
    }

    @Override
    protected void onUpgradeError(Throwable throwable, int i, String s, int i1, JSONObject jsonObject) {
        super.onUpgradeError(throwable, i, s, i1, jsonObject);
        dismissLoading();
    }

}
