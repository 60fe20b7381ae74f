/*
 * Decides whether and where a download may start, and hands tasks to the transfer code.
 * dispatchDownload runs a behavior's checks in order, then the storage choice of selectStorageDir
 * and the network check of checkDownloadState, and ends in onStart or onStop. obtainTask reuses a
 * task already tracked by DownloadManager2 for the same package and URL, or builds and adds a new
 * one. dispatchStatus maps a task's integer status to one callback, and dispatchRequest sends a
 * task to the OkHttp helper on the main thread.
 */
package com.download;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.download.okhttp.OkHttpDownloadRequestHelper;
import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.framework.helpers.PackageHelper;
import com.framework.utils.ThreadUtils;

import net.lanvotro.NetworkUtils;
import app.storage.StorageDirs;
import app.storage.StorageVolume;

import java.io.File;

/**
 * 下载请求调度器，其中含有一些辅助方法
 */
public class DownloadDispatcher {

	/**
	 * return 0 when wifi is connected, otherwise the behavior's own check result;
	 * 2 (also returned when there is no behavior) means download should not start.
	 */
	public static int checkDownloadState(Context context, DownloadViewBehavior view) {
		// On Wi-Fi the behavior's own check is skipped, so getOffset is consulted only off Wi-Fi.
		if (NetworkUtils.isWifiConnected()) {
			return 0;
		}
		if (view != null) {
			return view.getOffset(context);
		}
		return 2;
	}
	
	@Deprecated
	private static boolean tryAllocateStorage(Context context, DownloadViewBehavior view) {
		StorageVolume selectedStorage = selectStorageDir(view.getTargetTotal());
		// Starts at the failure value -1. The result, even -1, is passed to setPriorityLevel
		// before it is tested.
		int allocateStatus = -1; 
		if (view != null) {
			allocateStatus = view.getStorageType(context, selectedStorage);
		}
		view.setPriorityLevel(allocateStatus);
		
		return allocateStatus != -1;
	}
	
	/**
	 * obtain download task without starting the download animation.
	 * @param view the behavior whose target app is downloaded
	 * @return a DownloadTask, or null if there is no target or no download url.
	 */
	public static DownloadTask createDownload(Context context, DownloadViewBehavior view) {
		return obtainTask(context, view, null, null);
	}
	
	/**
	 * 依次执行下载前检查和存储分配，全部通过时回调成功，否则回调失败
	 */
	public static void dispatchDownload(Context context, DownloadViewBehavior view) {
		if (context == null || view == null) {
			return;
		}
		// Each later check runs only if every earlier one passed, so a failing isReady skips
		// storage selection and all the rest.
		boolean resultState = view.isReady(context);
		if (resultState) {
			resultState = tryAllocateStorage(context, view);
		}
		if (resultState) {
			resultState = view.isCompatibleWith(context, view);
			if (resultState) {				
				resultState = view.canShow(context);
			}
		}
		if (resultState) {
			// Only a result of 2 blocks the start; 0 on Wi-Fi, or any other getOffset value, lets
			// it proceed.
			if (DownloadDispatcher.checkDownloadState(context, view) != 2) {
				resultState = true;
			} else {
				resultState = false;
			}
		}
		// Once both inputs are non-null, exactly one of onStart or onStop is called.
		if (resultState) {
			view.onStart();
		} else {
			view.onStop();
		}
	}
	
	@Deprecated
	public static StorageVolume getStorageDirFor(DownloadViewBehavior behavior) {
		return selectStorageDir((behavior != null) ? behavior.getTargetTotal() : 0);
	}

	public static StorageVolume selectStorageDir(long totalBytes) {
		StorageVolume dirInfo = null;

		double dOrigin = totalBytes;
		// For example, 100,000,000 bytes becomes 120,000,000 before the sizes of tasks already
		// waiting for that storage type are added.
		totalBytes = (long) (dOrigin * 1.2);// extra 20%
		// Waiting-task totals: storage type 1 is checked against the secondary total, type 2
		// against the tertiary total and type 0 against the primary total.
		DownloadSizeStats stats = DownloadManager2.getInstance().snapshot();
		
		// The config value must be an Integer; 0 tries storage type 1 first, and any other value
		// tries type 2 first.
		if ((Integer)ConfigFacade.get(SysConfigKey.STORAGE_PRIORITY) == 0) {
			// Prefer storage type 1, then type 2
			dirInfo = StorageDirs.getVolumeByTypeAndSpace(1, totalBytes + stats.getSecondarySize());
			if (dirInfo == null) {
				dirInfo = StorageDirs.getVolumeByTypeAndSpace(2, totalBytes + stats.getTertiarySize());
			}
		} else {
			// Prefer storage type 2, then type 1
			dirInfo = StorageDirs.getVolumeByTypeAndSpace(2, totalBytes + stats.getTertiarySize());
			if (dirInfo == null) {
				dirInfo = StorageDirs.getVolumeByTypeAndSpace(1, totalBytes + stats.getSecondarySize());
			}
		}
		// Type 0 is the last resort, and null is returned when it has no room either.
		if (dirInfo == null) {
			// Fallback to storage type 0
			dirInfo = StorageDirs
					.getVolumeByTypeAndSpace(0, totalBytes + stats.getPrimarySize());
		}

		return dirInfo;
	}

	public static void dispatchStatus(String pkName, JsonResponseCallback callback) {
		// A null callback or an empty package name returns without calling any callback.
		if (callback == null || TextUtils.isEmpty(pkName)) {
			return;
		}
		DownloadTask task = DownloadManager2.getInstance().getTask(pkName);
		// An installed app with no tracked task is reported as installed. An installed app that
		// still has a task falls through to the status switch.
		if (PackageHelper.isInstalled(pkName)) {
			if (task == null) {
				// Passes null, since no task exists on this path.
				callback.onInstalled(task);
				return;
			}
		}
		if (task == null) {
			callback.onNotDownloaded(null);
			return;
		}
		switch (task.getStatus()) {
		// All of these statuses are reported as still downloading.
		case 0:
		case 1:
		case 3:
		case 7:
		case 12:
		case 21:
			callback.onDownloading(task);
			break;
		case 4:
			// Status 4 for an installed app that is not an upgrade is reported as installed. The
			// task then moves to 5 if its saved file still exists, or to 11 otherwise, so later
			// calls take those branches.
			if (task.isUpgrade() || !PackageHelper.isInstalled(pkName)) {
				callback.onDownloaded(task);
			} else {
				callback.onInstalled(task);
				if (!TextUtils.isEmpty(task.getSavePath())
						&& new File(task.getSavePath()).exists()) {
					task.setStatus(5);
				} else {
					task.setStatus(11);
				}
			}
			break;
		case 6:
			callback.onNotDownloaded(task);
			break;
		case 8:
			callback.onStatus8(task);
			break;
		case 9:
			callback.onStatus9(task);
			break;
		case 10:
			callback.onDownloaded(task);
			break;
		// Status 5 is rechecked on each call: installed wins, then an existing saved file, and
		// otherwise not downloaded.
		case 5:
			if (PackageHelper.isInstalled(pkName)) {
				callback.onInstalled(task);
			} else if (task.getSavePath() != null && new File(task.getSavePath()).exists()) {
				callback.onDownloaded(task);
			} else {
				callback.onNotDownloaded(task);
			}
			break;
		case 14:
			callback.onInstalling(task);
			break;
		case 15:
			callback.onBackingUp(task);
			break;
		case 16:
			callback.onBackupError(task);
			break;
		// Status 11 never reports downloaded; only the install state decides.
		case 11:
			if (PackageHelper.isInstalled(pkName)) {
				callback.onInstalled(task);
			} else {
				callback.onNotDownloaded(task);
			}
			break;
		case 17:
			callback.onRedirecting(task);
			break;
		case 18:
			callback.onDequeued(task);
			break;
		case 19:
			// These two callbacks receive only the package name, not the task.
			callback.onMoveError(task.getPackageName());
			break;
		case 20:
			callback.onRestoring(task.getPackageName());
			break;
		// Any status not listed, such as 2 or 13, is reported as not started.
		default:
			callback.onNotStarted(task);
			break;

		}
	}

	/**
	 * 
	 * @param viewBehavior
	 *            representing an 'App'
	 */
	public synchronized static DownloadTask obtainTask(Context context, DownloadViewBehavior viewBehavior,
			View animationBitmapView, Rect animationStartRect) {
		// Runs under the class lock, so concurrent calls here cannot interleave the lookup below
		// with addTask.
		if (viewBehavior == null) {
			return null;
		}
		AppInfoProvider appsInfo = viewBehavior.getTarget();
		
		if (appsInfo == null) {
			return null;
		}
		String downloadUrl = appsInfo.getDownloadUrl();
		if (TextUtils.isEmpty(downloadUrl)) {
			
			return null;
		}
		// Animation bounds are adjusted only when context, view and rect are all given;
		// createDownload passes nulls and skips this.
		if (context != null && animationBitmapView != null && animationStartRect != null) {
			viewBehavior.adjustBounds(context, animationBitmapView, animationStartRect);
		}
		
		DownloadTask dt = DownloadManager2.getInstance().getTask(appsInfo.getPackageName());
		// A tracked task for the same package but a different URL is not reused; control falls
		// through to building a new task.
		if (dt != null && dt.getDownloadUrl().equals(downloadUrl)) {
			// For statuses 4, 5 and 11 the task is returned only if its file is still on disk.
			// Otherwise the task is deleted and rebuilt below.
			if (dt.getStatus() == 4
					|| dt.getStatus() == 5
					|| dt.getStatus() == 11) {
				File downloadedFile = new File(dt.getSavePath());
				if (downloadedFile.exists()) {
					return dt;
				}
				DownloadManager2.getInstance().deleteTask(dt);
			} else {
				// Any other status restarts the existing task instead of building a new one.
				DownloadManager2.getInstance().restartTask(dt);
				return dt;
			}
		}
		dt = DownloadTaskDbUtil.buildTask(appsInfo, viewBehavior);
		DownloadManager2.getInstance().addTask(dt);
		
		return dt;
	}

	/**
	 * Starts or resumes the task's download.
	 * Runs on the main thread, reposting itself when called elsewhere. A null task is ignored.
	 * Every impl type goes to the same OkHttp helper.
	 */
	public static void dispatchRequest(final DownloadTask task) {
		if (task == null) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			ThreadUtils.postToMain(new Runnable() {
				@Override
				public void run() {
					dispatchRequest(task);
				}
			});
			// Returns before any request is made; the reposted call performs it later on the main
			// thread.
			return;
		}
		switch (task.getImplType()) {
			case OKHttp:
			case OKHttpPiece:
			case TRShare:
				OkHttpDownloadRequestHelper.INSTANCE.request(task);
				break;
			default:
				OkHttpDownloadRequestHelper.INSTANCE.request(task);
				break;
		}
	}

}
