/*
 * Hosts an UploadVideoFragment in the default layout, turns off the upload event callback for this
 * screen, and gives static launchers that start it with a "channel" extra.
 */
package com.m4399.renvania.controllers.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class UploadVideoActivity extends BaseActivity {

    private UploadVideoFragment uploadFragment = new UploadVideoFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(uploadFragment);
        setAllowReceiveUploadEvent(false);//接收不到上传回调
    }

    public static void enterActivity(Context context) {
        // With no channel given, "renvania" is sent.
        enterActivity(context, "renvania");
    }

    /**
     * On a null context nothing starts. The channel goes into the "channel" extra, which
     * UploadVideoFragment.readArguments reads without a default, so a null channel passed here
     * stays null there.
     */
    public static void enterActivity(Context context, String channel) {
        if (context != null) {
            Intent intent = new Intent(context, UploadVideoActivity.class);
            intent.putExtra("channel", channel);
            context.startActivity(intent);
        }
    }
}
