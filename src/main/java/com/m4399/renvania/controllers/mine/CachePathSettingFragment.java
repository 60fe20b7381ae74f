/*
 * Lets the user choose whether the cache root is on internal or external storage. initViews shows
 * only the writable options, reports how many are shown, and marks the one matching the stored
 * cache root. A tap persists the choice through selectStorage. Each onResume starts one background
 * task per visible option to measure cache usage and free space, and the task writes the result
 * into that option's label.
 */
package com.m4399.renvania.controllers.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.StorageUtil;

import java.io.File;
import java.util.HashMap;

public class CachePathSettingFragment extends BaseFragment {

    @BindView(R.id.iv_phone_check)
    ImageView ivPhoneCheck;
    @BindView(R.id.rl_phone_cache)
    RelativeLayout rlPhoneCache;
    @BindView(R.id.iv_sdcard_check)
    ImageView ivSdcardCheck;
    @BindView(R.id.rl_sdcard_cache)
    RelativeLayout rlSdcardCache;
    @BindView(R.id.tv_no_sdcard_tip)
    TextView tvNoSdcardTip;
    @BindView(R.id.tv_cache_internal_space)
    TextView tvCacheInternalSpace;
    @BindView(R.id.tv_cache_external_space)
    TextView tvCacheExternalSpace;

    /**
     * Number of storage options shown, 0 to 2. Click analytics are sent only when both are shown.
     */
    private int selectedCount = 0;

    /**
     * 获取缓存占用与剩余空间的描述文本
     */
    private String getCacheUsageText(String cacheRoot) {
        // Runs on the background thread of CacheSpaceTask. The directory is created if missing so
        // the size and free-space queries have a path to measure. The text reads 缓存占用 with the
        // size, then 剩余空间 with the free space.
        File cacheDirFile = new File(cacheRoot);
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }
        long size = StorageUtil.getDirSize(cacheDirFile);
        long freeSpace = StorageUtil.getAvailableBytes(cacheRoot);
        return "缓存占用" + StorageUtil.formatSize(size) + "，" + "剩余空间" + StorageUtil.formatSize(freeSpace);
    }

    @Override
    protected void initViews() {
        setPageTitle(" 设置缓存目录");
        if (StorageUtil.isInternalStorageWritable(activity)) {//可读写手机内存
            rlPhoneCache.setVisibility(View.VISIBLE);
            selectedCount++;
        } else {
            rlPhoneCache.setVisibility(View.GONE);
        }

        if (StorageUtil.isExternalStorageWritable(activity)) {//sd卡存在并可读写
            rlSdcardCache.setVisibility(View.VISIBLE);
            tvNoSdcardTip.setVisibility(View.GONE);
            selectedCount++;
        } else {
            rlSdcardCache.setVisibility(View.GONE);
            tvNoSdcardTip.setVisibility(View.VISIBLE);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("选项个数", selectedCount + "");//用于统计具体有多少选项展示
        AnalyticsUtil.trackEventWithParams("setting_cache_path_click", map);

        // A stored path that matches neither root leaves both check marks unset.
        if (SharedPreferencesUtil.getCacheRootPath().equals(StorageUtil.getExternalStoragePath(activity))) {//已设置sd卡目录
            selectStorage(false);
        } else if (SharedPreferencesUtil.getCacheRootPath().equals(StorageUtil.getInternalStoragePath(activity))) {//已设置手机目录
            selectStorage(true);
        }
    }

    /**
     * Sets both check icons so that exactly one is selected, and persists the matching root as the
     * cache path at once.
     */
    private void selectStorage(boolean isUsePhoneStorage) {
        if (isUsePhoneStorage) {
            ivPhoneCheck.setSelected(true);
            ivSdcardCheck.setSelected(false);
            SharedPreferencesUtil.setCacheRootPath(StorageUtil.getInternalStoragePath(activity));
        } else {
            ivPhoneCheck.setSelected(false);
            ivSdcardCheck.setSelected(true);
            SharedPreferencesUtil.setCacheRootPath(StorageUtil.getExternalStoragePath(activity));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_fragment_cache_path_setting, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.rl_phone_cache, R.id.rl_sdcard_cache})
    public void onClick(View view) {
        HashMap<String, String> map = new HashMap<>();
        switch (view.getId()) {
            case R.id.rl_phone_cache:
                selectStorage(true);
                map.put("点击选项", "手机默认存储");
                break;
            case R.id.rl_sdcard_cache:
                selectStorage(false);
                map.put("点击选项", "SD卡存储");
                break;

        }
        // With a single option shown, a tap is not a real choice, so it is not tracked.
        if (selectedCount >= 2) {
            AnalyticsUtil.trackEventWithParams("setting_cache_path_click", map);
        }
    }

    /**
     * Runs on every resume, so the figures refresh after the user returns. The measured directory
     * is the download sub-path under each root, while the preference stores the root itself.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (rlPhoneCache.getVisibility() == View.VISIBLE) {
            CacheSpaceTask cacheSpaceTask = new CacheSpaceTask(tvCacheInternalSpace);
            //获取缓存的文件大小
            cacheSpaceTask.execute(StorageUtil.getInternalStoragePath(activity) + File.separator + StorageUtil.getDownloadSubPath(activity));
        }
        if (rlSdcardCache.getVisibility() == View.VISIBLE) {
            CacheSpaceTask cacheSpaceTask = new CacheSpaceTask(tvCacheExternalSpace);
            cacheSpaceTask.execute(StorageUtil.getExternalStoragePath(activity) + File.separator + StorageUtil.getDownloadSubPath(activity));
        }
    }

    /**
     * Measures one directory in doInBackground and sets the given label in onPostExecute on the
     * main thread. Only the first path argument is used.
     */
    class CacheSpaceTask extends AsyncTask<String, Integer, String> {

        private TextView textView;

        public CacheSpaceTask(TextView textView) {
            this.textView = textView;
        }

        @Override
        protected String doInBackground(String... cacheRoots) {
            return getCacheUsageText(cacheRoots[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            textView.setText(result);
        }
    }
}
