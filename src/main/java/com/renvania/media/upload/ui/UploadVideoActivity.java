/*
 * Hosts UploadTabsFragment and launches it with channel, uploadLocalEnable and indexUploaded
 * extras, the keys the fragment reads in handleArguments.
 */
package com.renvania.media.upload.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renvania.framework.base.BaseActivity;

/**
 * 上传任务管理页面
 */
public class UploadVideoActivity extends BaseActivity {


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setContentFragment(new UploadTabsFragment());
    }

    public static void start(Context context, String channel, boolean uploadLocalEnable) {
        // Short form that opens without jumping to the third page.
        start(context, channel, uploadLocalEnable, false);
    }

    public static void start(Context context, String channel, boolean uploadLocalEnable, boolean indexUploaded) {
        // A null context starts nothing and raises no error.
        if (context != null) {
            Intent intent = new Intent(context, UploadVideoActivity.class);
            intent.putExtra("channel", channel);
            intent.putExtra("uploadLocalEnable", uploadLocalEnable);
            intent.putExtra("indexUploaded", indexUploaded);
            context.startActivity(intent);
        }
    }

    /**
     * Only fills the given Intent, fixing uploadLocalEnable to true and indexUploaded to false and
     * adding this class's name under class. The caller is left to start it.
     */
    public static Intent putUploadExtras(Intent intent, String channel) {
        intent.putExtra("channel", channel);
        intent.putExtra("uploadLocalEnable", true);
        intent.putExtra("indexUploaded", false);
        intent.putExtra("class", UploadVideoActivity.class.getName());
        return intent;
    }
}
