/*
 * Shows the upload tasks held by UploadManager as a list, but on API 23 and above only once
 * storage write permission is granted. initView checks the permission and, if it is missing, shows
 * a dialog that leads to the system request. A denial with no rationale available opens a second
 * dialog pointing to the app settings page, and coming back from there triggers a recheck. Every
 * granted path ends in loadLocalVideos, which wires progress events to the parent tab fragment,
 * fills the adapter and, after a permission prompt, restarts the manager's tasks. Pull-to-refresh
 * is disabled.
 */
package com.renvania.media.upload.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renvania.framework.refresh.BasePullToRefreshFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.RecyclerRefreshFragment;
import com.renvania.framework.refresh.empty.AbstractEmptyHolder;
import com.renvania.framework.refresh.empty.EmptyHolder;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.upload.core.UploadManager;
import com.renvania.media.upload.ui.adapter.UploadAdapter;
import com.renvania.media.upload.R;
import media.upload.callback.ProgressListener;

public class LocalVideoFragment extends RecyclerRefreshFragment {

    /**
     * Request codes kept distinct so onRequestPermissionsResult and onActivityResult can each
     * recognise their own result.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 1;
    public static final int REQUEST_APP_SETTINGS = 2;

    /**
     * Assigned only in getAdapter; loadLocalVideos dereferences it, so getAdapter must have run
     * before any load.
     */
    private UploadAdapter localAdapter;
    /**
     * Set when the permission dialog is shown and cleared by the next successful load, so that
     * load restarts the manager's tasks exactly once.
     */
    private boolean permissionPending;

    @Override
    protected void initData(@Nullable Bundle bundle) {
        super.initData(bundle);
        // instanceof is false for a null or foreign parent, so the tab refresh is skipped when not
        // hosted by UploadTabsFragment.
        if (getParentFragment() instanceof UploadTabsFragment) {
            ((UploadTabsFragment) getParentFragment()).notifyTabsChanged();
        }
    }

    @Override
    protected void initView(@Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        super.initView(viewGroup, bundle);
        // Runtime permissions exist only from Android M (API 23); on older versions the list loads
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionPending = true;
            ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.ypsdk_permission_request), getString(R.string.ypsdk_storage_permission_request_tip), getString(R.string.ypsdk_cancel_open_permission), getString(R.string.ypsdk_confirm_open_permission));
            // Back and outside taps cannot dismiss the dialog, so the user must pick one of its
            // two buttons.
            dialog.setCancelable(false);
            dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // The fragment's own requestPermissions routes the answer to this fragment's
                    // onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                }

                @Override
                public void onCancel() {
                    // Declining closes the host activity instead of showing a list without storage
                    // access.
                    getActivity().finish();
                }
            });
            dialog.show();
        } else {
            loadLocalVideos();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the app settings screen
        if (requestCode == REQUEST_APP_SETTINGS) {
            // The user may return from settings without granting, so the permission is checked
            // again; a refusal asks once more through the system dialog.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadLocalVideos();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result arrays can be empty when the request is interrupted, so they are checked
        // before index 0 is read.
        if (requestCode == REQUEST_STORAGE_PERMISSION && permissions.length > 0 && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // A false rationale after a denial usually means the system will not show its
                // dialog again, so the user is sent to settings; a plain denial finishes the
                // activity.
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    ConfirmDialog dialog = new ConfirmDialog(getActivity(), getString(R.string.ypsdk_go_setting_open_storage_permission_tip), getString(R.string.ypsdk_go_later), getString(R.string.ypsdk_go_setting));
                    dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent();
                            // Opens this app's details page in system settings; its result comes
                            // back to onActivityResult with REQUEST_APP_SETTINGS.
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            // If no activity handles the intent, only a toast is shown, and the
                            // list stays unloaded.
                            try {
                                startActivityForResult(intent, REQUEST_APP_SETTINGS);
                            } catch (Exception e) {
                                ToastUtil.showToast(getActivity(), getString(R.string.ypsdk_can_not_go_to_setting));
                            }
                        }

                        @Override
                        public void onCancel() {
                            getActivity().finish();
                        }
                    });
                    dialog.show();
                } else {
                    getActivity().finish();
                }
            } else if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                loadLocalVideos();
            }
        }
    }

    private void loadLocalVideos() {
        // Progress events do not update rows here; they only ask the parent tab fragment to
        // refresh.
        localAdapter.setProgressListener(new ProgressListener() {
            @Override
            public void onProgress(int taskId, int progress) {
                if (getParentFragment() instanceof UploadTabsFragment) {
                    ((UploadTabsFragment) getParentFragment()).notifyTabsChanged();
                }
            }
        });

        // Replaces the whole list with the manager's current tasks.
        localAdapter.replaceAll(UploadManager.getInstance().getTasks());
        if (getParentFragment() != null && getParentFragment() instanceof UploadTabsFragment) {
            ((UploadTabsFragment) getParentFragment()).isParentVisibleToUser();
        }

        // The flag is cleared before the restart, so a later load does not restart the tasks
        // again.
        if (permissionPending) {
            permissionPending = false;
            UploadManager.getInstance().restartTasks();
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createCustomItemDecoration() {
        return createItemDecoration();
    }

    @Override
    protected AbstractEmptyHolder createEmptyViewHolder() {
        EmptyHolder emptyHolder = EmptyHolder.create(recyclerView);
        emptyHolder.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
        emptyHolder.setEmptyImage(R.drawable.m4399_ypsdk_png_common_empty);
        emptyHolder.setEmptyNote("暂无视频");
        emptyHolder.setEmptyNoteColor(getResources().getColor(R.color.renvania_framework_text_secondary_color));
        return emptyHolder;
    }

    @Override
    protected BasePullToRefreshFragment.Mode getMode() {
        // The list is fed from UploadManager, so pull gestures are turned off.
        return BasePullToRefreshFragment.Mode.DISABLED;
    }

    /**
     * Reads the base class's adapter field and returns 0 until an adapter exists.
     */
    public int getVideoCount() {
        if (adapter != null) {
            return adapter.getDataSize();
        }
        return 0;
    }

    @NonNull
    @Override
    protected BaseRefreshAdapter getAdapter() {
        // Starts with no data; rows arrive later through replaceAll in loadLocalVideos.
        localAdapter = new UploadAdapter(null);
        return localAdapter;
    }
}
