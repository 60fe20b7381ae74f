/*
 * Drives the upgrade check: loadUpgradeInfo prepares the request off the main thread, loads it,
 * and on success compares the reported version code with the installed plugin or app version. A
 * newer version is either shown at once as a dialog or downloaded first, depending on release
 * channel, Wi-Fi and forced plugin updates. A completed download returns through onDownloadChanged
 * and is either patched into the plugin system by reflection or offered for APK install. State
 * crosses instances through static fields: the pending-file list and the patched flag that makes
 * onActivityResumed exit to the home screen. Subclasses supply the dialog through createDialog.
 */
package com.ralterix;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.download.DownloadChangeListener;
import com.download.DownloadChangedKind;
import com.download.DownloadDispatcher;
import com.download.DownloadManager2;
import com.download.DownloadTask;
import com.download.DownloadTaskDbUtil;
import com.download.DownloadViewBehavior;
import com.download.install.PatchInstaller;
import com.framework.config.ConfigFacade;
import com.framework.net.ResultListener2;
import com.framework.utils.ActivityTracker;
import com.framework.utils.AppContextHolder;
import com.framework.utils.AppUtils;
import com.framework.utils.DateUtils;
import com.framework.utils.FileUtils;
import com.framework.utils.JsonUtils;
import com.framework.utils.ReflectUtils;
import com.framework.utils.ThreadUtils;
import com.ralterix.config.UpgradeConfigKey;
import com.ralterix.models.AppUpgradeModel;
import com.ralterix.models.PluginModel;
import com.ralterix.models.UpgradeInfo;
import com.ralterix.request.AppUpgradeRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import net.lanvotro.NetworkUtils;
import app.storage.StorageVolume;
import app.core.ServiceRegistry;

public abstract class UpgradeManager implements DownloadChangeListener {

    private static final String PLUGIN_MODEL_CLASS = "com.m4399.plugin.models.BasePluginModel";
    /**
     * Reached only through ReflectUtils, for addNetPlugin and getPluginModel.
     */
    private static final String PLUGIN_MANAGER_CLASS = "com.m4399.plugin.PluginModelManager";
    /**
     * Extra key on the download task holding the patched plugin model as JSON; an empty string
     * marks it as consumed.
     */
    public static final String INFORM_PLUGIN_MODEL_KEY = "pref.inform.plugin.model";

    /**
     * Static, so it holds across manager instances; set after a successful patch and cleared by
     * onActivityResumed, which then exits to the home screen.
     */
    protected static boolean pluginPatched;

    /**
     * Created lazily by getUpgradeProvider; buildUpgradeBundle and hasNewVersion read this field
     * directly, so they need it set first.
     */
    protected AppUpgradeRequest upgradeProvider;
    /**
     * Replaced on each successful load; the completion handler passes it on when a download
     * finishes.
     */
    protected AppUpgradeModel upgradeModel;

    /**
     * Static list of stale APK paths, filled by addPendingFile and emptied by clearPendingFiles
     * after each path is deleted.
     */
    private static ArrayList<String> filePathsToClear = new ArrayList<String>();

    private void setUpgradeModel(AppUpgradeModel upgradeModel) {
        this.upgradeModel = upgradeModel;
    }

    /**
     * 请求更新信息的异常回调
     */
    protected void onUpgradeError(Throwable throwable, int statusCode, String content, int responseCode, JSONObject response) {

    }

    private boolean isNoRemindToday() {
        // True when the stored no-remind time is at or after the start of today, so one record
        // silences reminders until the next day starts.
        return (Long) ConfigFacade.get(UpgradeConfigKey.NO_REMIND_TODAY_UPGRADE) >= DateUtils.getStartOfDaysAgo(0);
    }

    /**
     * 加载更新信息
     * @param upgradeType 更新类型
     */
    public final void loadUpgradeInfo(final String upgradeType) {
        // The provider is prepared through ThreadUtils.ofCallable and handed to requestUpgrade in
        // the result callback; the same provider is reused with only its upgrade type changed.
        ThreadUtils.ofCallable(new Callable<AppUpgradeRequest>() {
            @Override
            public AppUpgradeRequest call() throws Exception {
                AppUpgradeRequest upgrade = getUpgradeProvider();
                upgrade.setUpgradeType(upgradeType);
                return upgrade;
            }
        }).runThenResult(new ThreadUtils.ResultCallback<AppUpgradeRequest>(){
            @Override
            public void onResult(AppUpgradeRequest upgrade) {
                requestUpgrade(upgrade);
            }
        });
    }

    /**
     * 返回升级请求对象，如果为null，则创建
     */
    protected final AppUpgradeRequest getUpgradeProvider() {
        // Created once through the overridable factory, then reused by every later load.
        if (upgradeProvider == null) {
            upgradeProvider = createUpgradeProvider();
        }
        return upgradeProvider;
    }

    /**
     * 获取新的请求对象，子类可复写
     */
    protected AppUpgradeRequest createUpgradeProvider() {
        return new AppUpgradeRequest();
    }

    /**
     * 创建需要传出的bundle
     */
    protected Bundle buildUpgradeBundle() {
        // 有插件时比较插件版本，否则比较应用版本
        int currentVersionCode = upgradeModel.hasPlugin() ?
                upgradeProvider.getPluginVersion() : ServiceRegistry.getInstance().getStartupConfig().getVersionCode();
        Bundle bundle = new Bundle();
        // Only a strictly newer last version fills the bundle; an equal or older one gives an
        // empty name, code 0 and no model.
        if (upgradeProvider.getLastVersionCode() > currentVersionCode) {
            bundle.putString("extra.app.last.version", upgradeProvider.getLastVersionName());
            bundle.putInt("extra.app.last.version.code", upgradeProvider.getLastVersionCode());
            bundle.putParcelable("extra.upgrade.model", upgradeModel);
        } else {
            bundle.putString("extra.app.last.version", "");
            bundle.putInt("extra.app.last.version.code", 0);
        }
        return bundle;
    }

    private void handleModel(AppUpgradeModel model) {
        if(model == null) {
            return;
        }
        boolean connected = NetworkUtils.isWifiConnected();
        boolean isLatestChannel = UpgradeChannel.UPGRADE_LATEST.equals(model.getReleaseChannel());
        // 非最新通道时，wifi下或插件强制更新时创建下载对象
        boolean lessEnabled = model.hasPlugin() && model.isForceUpdate();
        // Example: stable channel, no Wi-Fi, APK update gives no download and maybe a dialog;
        // stable channel, no Wi-Fi, forced plugin update downloads anyway; the latest channel
        // never downloads here.
        if(isLatestChannel || (!connected && !lessEnabled)) { // 不下载的情况，通知界面
            if(shouldShowUpgrade(model)) {
                String packageName = model.getPackageName();
                DownloadTask task = DownloadManager2.getInstance().getTask(packageName);
                // The manager stops listening to an existing task, so its completion no longer
                // calls back into this manager.
                if(task != null) task.removeListener(this);
                showUpgradeView(model);
            }
        } else { // 创建下载对象
            // With a download, completion is handled later through onDownloadChanged.
            DownloadTask task = getDownloadTask(model);
            if(task != null) {
                task.addListener(this);
            }
        }
    }
    
    private boolean isIgnoredVersion(int versionCode){
    	// Only the one stored version code is ignored, so a newer code prompts again; the stored
    	// value must be an Integer for this cast.
    	return versionCode == ((Integer)ConfigFacade.get(UpgradeConfigKey.NO_REMIND_UPGRADE_VERSION)).intValue();
    }

    /**
     * 按更新类型显示预下载提示
     */
    public final void showUpgradeView(AppUpgradeModel upgradeModel) {
        boolean isLatestChannel = UpgradeChannel.UPGRADE_LATEST.equals(upgradeModel.getReleaseChannel());
    	// Both states take the same pre-download path in UpgradeDialog.showFor; subclasses can
    	// tell them apart when drawing.
    	ViewStatus viewStatus = upgradeModel.isForceUpdate() || isLatestChannel ? 
    			ViewStatus.PreDownloadView : ViewStatus.NoRemindPreDownloadView;
        showUpgradeDialog(upgradeModel, viewStatus);
    }
    
    private boolean shouldShowUpgrade(AppUpgradeModel upgradeModel){
    	boolean isLatestChannel = UpgradeChannel.UPGRADE_LATEST.equals(upgradeModel.getReleaseChannel());
    	// The order matters: the latest channel wins over the ignore and no-remind checks, so an
    	// ignored version code on that channel is still shown.
    	if (isLatestChannel) { // 最新通道，时时提示
    		return true;
    	} else if (isIgnoredVersion(upgradeModel.getVersionCode())) {// 判断是否忽略该版本
            return false;
        } else if (isNoRemindToday()) {// 判断今天是否提示过
            return false;
        }
    	// After both filters pass, the model's own isUpgradable decides.
    	return upgradeModel.isUpgradable();
    }

    /**
     * 加载更新接口
     */
    protected void requestUpgrade(AppUpgradeRequest upgradeProvider) {
    	// A null provider sends no request and reports no error.
    	if(upgradeProvider != null){
    		upgradeProvider.load(new ResultListener2() {

    			@Override
    			public void onBefore() {
    			}

    			@Override
    			public void onFailure(Throwable throwable, int statusCode, String content, int responseCode, JSONObject response) {
    				// Failures go to the onUpgradeError hook, which is empty by default.
    				onUpgradeError(throwable, statusCode, content, responseCode, response);
    			}

    			@Override
    			public void onSuccess() {
    				onUpgradeModelLoaded();
    			}
    		});
    	}
    }

    /**
     * 加载更新信息成功，解析并传递到界面上
     */
    protected void onUpgradeModelLoaded() {
        // The model is read from the cached provider, so this must follow a load on that same
        // provider.
        AppUpgradeModel newModel = getUpgradeProvider().getUpgradeModel();
        if (newModel == null) {
            // A missing model is reported as an error with status 0, no throwable and no response.
            onUpgradeError(null, 0, "getAppUpgradeProvider().getUpgradeModel() 返回的model为空", 0, null);
            return;
        }

        // Stored before the version check, so a later completion handler sees this model even when
        // no download starts here.
        setUpgradeModel(newModel);

        buildUpgradeBundle();
        // Only a strictly greater version code reaches handleModel.
        if(hasNewVersion()) { // 有新版本
            handleModel(newModel);
        }
    }

    protected boolean hasNewVersion() {
        AppUpgradeModel model = upgradeProvider.getUpgradeModel();
        if(model != null) {
            // The plugin version is compared when the model has a plugin, otherwise the app's
            // startup version code; for example 69 against 68 is new, 68 against 68 is not.
            int currentVersionCode = model.hasPlugin() ?
                        upgradeProvider.getPluginVersion() : ServiceRegistry.getInstance().getStartupConfig().getVersionCode();
            return model.getVersionCode() > currentVersionCode;
        }
        return false;
    }

    public void clearPendingFiles() {
        // Called after a completed download, so stale APKs stay on disk until then.
        for(String path : filePathsToClear) {
            FileUtils.deletePath(path);
        }
        filePathsToClear.clear();
    }

    /**
     * 如果有必要，则将安装包copy到内部存储中
     * 
     * @param task
     *            下载对象
     */
    private void moveApkToInternal(DownloadTask task) {
        File file = new File(task.getSavePath());
        // Files already under getFilesDir stay where they are; others are copied there under the
        // same name.
        if (file.exists() && !file.getAbsolutePath().startsWith(AppContextHolder.getContext().getFilesDir().getAbsolutePath())) {
            String pathTo = AppContextHolder.getContext().getFilesDir() + File.separator + file.getName();
            // Only after a successful copy is the original deleted and the task's path and
            // database row updated, so a failed copy keeps the old location.
            if (FileUtils.copyFile(task.getSavePath(), pathTo)) {
                file.delete();
                task.setSavePath(pathTo);
                DownloadTaskDbUtil.updateTask(task);
            }
        }
    }

    public DownloadTask getDownloadTask(AppUpgradeModel upgradeModel) {
        if(upgradeModel == null) {
            return null;
        }
        String packageName = upgradeModel.getPackageName();
        String md5 = upgradeModel.getMd5();
        DownloadTask task = DownloadManager2.getInstance().getTask(packageName);
        if (task != null) {
            // Same reuse rule as the dialog: the MD5 must match and the saved file must exist.
            boolean existed = md5.equals(task.getMd5());
            boolean downloaded = new File(task.getSavePath()).exists();
            if(!existed || !downloaded) { // 不存在，删除旧的下载任务，及文件，重新下载
                DownloadManager2.getInstance().removeTask(task, false);
                if(downloaded && !upgradeModel.hasPlugin()) {
                    addPendingFile(task.getSavePath());
				}
				// Cleared so the block below creates a fresh download.
				task = null;
			} else {
				int status = task.getStatus();
				// A finished task goes straight to onDownloadChanged and on to
				// handleDownloadedPlugin; status 0 is left alone and any other status is
				// restarted.
				if (status == 4) {
					onDownloadChanged(DownloadChangedKind.Status, task);
				} else if (status != 0){
					DownloadManager2.getInstance().restartTask(task);
				}
			}
        }

        if(task == null) {
            // As in the dialog, level 1 is set for the storage lookup and then replaced by the
            // volume type; with no volume this returns null.
            DownloadViewBehavior behavior = new DownloadViewBehavior<>(upgradeModel);
            behavior.setPriorityLevel(1);
            StorageVolume volume = DownloadDispatcher.getStorageDirFor(behavior);
            if (volume != null) {
                behavior.setPriorityLevel(volume.getType());
                task = DownloadDispatcher.createDownload(null, behavior);
            }
        }

        return task;
    }

    public final void handleDownloadedPlugin(final DownloadTask task, final AppUpgradeModel model) {
        if(task == null || model == null) {
            return;
        }
        if(model.hasPlugin()) { // 插件
            patchPlugin(model, task, new PluginStatusListener() {
                @Override
                public void onStatusChanged(PluginStatus status) {
                    if(status == PluginStatus.Success) {
                        PluginModel pluginModel = model.getPluginModel();
                        if(pluginModel != null && !pluginModel.isEmpty()) {
                            // The plugin JSON is stored on the task so showInformIfMatch can show
                            // the inform dialog later, when the version matches.
                            task.putExtra(INFORM_PLUGIN_MODEL_KEY, pluginModel.getRawJson().toString());
                        }
                    } else if(model.isChecked()){
                        model.clearPatch();
                        onUpgradeModelLoaded();
                    }
                }
            });
        } else { // apk
            // An APK download goes straight to the install view.
            showUpgradeDialog(model, ViewStatus.ShowInstallView);
        }
    }

    public void recordUpgradeState(UpgradeInfo model, boolean ignoreVersion) {
        if(model instanceof AppUpgradeModel) {
            AppUpgradeModel appModel = (AppUpgradeModel) model;
            if(!appModel.hasPlugin() && appModel.isForceUpdate()) {
                // 非插件的强制更新，退出应用
                AppUtils.exitToHome();
            } else {
                // Example: true with version 69 stores 69 as ignored and also today's time; false
                // stores only the time; an info that is not an AppUpgradeModel records nothing.
                if(ignoreVersion) {
                    ConfigFacade.set(UpgradeConfigKey.NO_REMIND_UPGRADE_VERSION, model.getVersionCode());
                }
                ConfigFacade.set(UpgradeConfigKey.NO_REMIND_TODAY_UPGRADE, System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onDownloadChanged(DownloadChangedKind kind, final DownloadTask task) {
        // Only a status change to 4 is handled; the listener is removed before the completion is
        // posted, and pending files are cleared at once rather than after the post.
        if(kind == DownloadChangedKind.Status && task.getStatus() == 4) {
            task.removeListener(this);
            ThreadUtils.postToMain(new Runnable(){
                @Override
                public void run(){
                    handleDownloadedPlugin(task, upgradeModel);
                }
            });
            clearPendingFiles();
        }
    }

    public void addPendingFile(String path) {
        filePathsToClear.add(path);
    }

    public void patchPlugin(final UpgradeInfo info, final DownloadTask task, final PluginStatusListener listener) {
		// Any null argument means no patch and no callback.
		if(listener == null || task == null || info == null) {
			return;
		}
        ThreadUtils.ofCallable(new Callable<PluginStatus>() {
            @Override
            public PluginStatus call() throws Exception {
                // Moving first means doPatch and addNetPlugin both use the task's updated save
                // path.
                moveApkToInternal(task);
                return doPatch(info, task);
            }
        }).runThenResult(new ThreadUtils.ResultCallback<PluginStatus>() {
            @Override
            public void onResult(PluginStatus status) {
                listener.onStatusChanged(status);
            }
        });
	}

	private PluginStatus doPatch(UpgradeInfo upgradeModel, DownloadTask task) {
		// Three results: PatchFailed when the patch cannot be applied, Success when addNetPlugin
		// returns true, and InitFailed otherwise, including a null reflection result.
		if(! verifyAndInstall(task)) {
            return PluginStatus.PatchFailed;
        } else {
            Boolean result = (Boolean) ReflectUtils.invokeStatic(PLUGIN_MANAGER_CLASS, "addNetPlugin", new Object[]{task.getSavePath(), true});
            if (Boolean.TRUE.equals(result)) {
                // 标记插件已更新，界面恢复时退出
                pluginPatched = true;
                // The new plugin version code is read from the archive; if it cannot be read, the
                // stored value stays unchanged.
                PackageInfo packageInfo = AppContextHolder.getContext().getPackageManager().getPackageArchiveInfo(task.getSavePath(), PackageManager.GET_ACTIVITIES);
                if(packageInfo != null) {
                    ConfigFacade.set(UpgradeConfigKey.NEW_PLUGIN_VERSION_CODE, packageInfo.versionCode);
                }
                return PluginStatus.Success;
            }
        }
        return PluginStatus.InitFailed;
	}

    // 插件更新
    private boolean verifyAndInstall(DownloadTask task) {
        // Non-patch tasks, and patch tasks with no installed plugin model or no file path, pass
        // without work; only a failed patch returns false, and a successful one saves the task
        // row.
        String packageName = task.getPackageName();
        if(task.isPatch()) {
            Object pluginModel = ReflectUtils.invokeStatic(PLUGIN_MANAGER_CLASS, "getPluginModel", new Object[] { packageName });
            if (pluginModel != null) {
                String filePath = (String) ReflectUtils.getFieldValue(pluginModel, "mFilePath");
                if (!TextUtils.isEmpty(filePath)) {
                    boolean result = PatchInstaller.applyPatchFile(new File(filePath), task);
                    if (!result) { // 插件补丁无法更新
                        return false;
                    } else {
                        DownloadTaskDbUtil.updateTask(task);
                    }
                }
            }
        }
        return true;
	}


    public void onActivityResumed(Activity activity, int activityStack) {
        if(activity == null) return;
        if (pluginPatched) { // 插件升级
            // The flag is cleared before exiting, so one patch causes one exit.
            pluginPatched = false;
            AppUtils.exitToHome();
        }
    }

    public void showInformIfMatch(String packageName, int currentVersionCode) {
        // Returns quietly with no activity, no task, no stored JSON or an empty parsed model.
        if(ActivityTracker.getCurrentActivity() == null) return;
        DownloadTask task = DownloadManager2.getInstance().getTask(packageName);
        if(task == null) return;
        String raw = (String) task.getExtra(INFORM_PLUGIN_MODEL_KEY);
        if(TextUtils.isEmpty(raw)) return;

        PluginModel informModel = new PluginModel();
        informModel.parse(JsonUtils.parseJsonObject(raw));
        if(informModel.isEmpty()) return;

        // Example: stored version 69 and current 69 shows the dialog once and clears the extra;
        // current 68 keeps the extra for a later call.
        if (informModel.getVersionCode() == currentVersionCode) {
            showUpgradeDialog(informModel, ViewStatus.ShowInformView);
            task.putExtra(INFORM_PLUGIN_MODEL_KEY, "");
        }
    }

    /**
     * 弹出升级对话框
     * @param info 升级信息
     * @param viewStatus 界面状态
     */
    public final void showUpgradeDialog(final UpgradeInfo info, ViewStatus viewStatus) {
        // A current activity and a dialog from createDialog are both needed; otherwise nothing is
        // shown.
        Activity activity = ActivityTracker.getCurrentActivity();
        if(activity == null) {
            return;
        }
        final UpgradeDialog dialog = createDialog(activity);
        if(dialog == null) {
            return;
        }
        // showFor runs before show, so the view state is set before the dialog appears.
        dialog.showFor(info, viewStatus);

        // Without an image URL the dialog shows at once with a null bitmap.
        if(TextUtils.isEmpty(info.getInformImage())) {
            dialog.onBitmapLoaded(null);
            dialog.show();
        } else {
            // The Handler binds to the calling thread's looper, so the caller must have one, and
            // the show is posted back to that thread.
            final Handler handler = new Handler();
            new Thread(new Runnable() {
                Bitmap bitmap;
                public void run() {
                    try {
                        URL url = new URL(info.getInformImage());
                        URLConnection connection = url.openConnection();
                        // Ten-second connect and read timeouts; on an IOException the bitmap stays
                        // null and the dialog still shows.
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        InputStream is = connection.getInputStream();

                        try {
                            bitmap = BitmapFactory.decodeStream(is);
                        } finally {
                            // Closing in finally releases the stream even when decoding throws.
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.onBitmapLoaded(bitmap);
                            dialog.show();
                        }
                    });
                }
            }).start();

        }
    }

    /**
     * 返回应用升级界面
     */
    protected abstract UpgradeDialog createDialog(Context context);
}
