/*
 * Starts the local video list screen in one of two ways: with a channel name under the "channel"
 * extra, or with a Bundle under the "active" extra; onCreate only attaches a
 * LocalVideoListFragment to the default layout.
 */
package com.m4399.renvania.controllers.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class LocalVideoListActivity extends BaseActivity {

    public static void enterActivityWithBundle(Context context, Bundle args) {
        Intent activityIntent = new Intent(context, LocalVideoListActivity.class);
        activityIntent.putExtra("active", args);
        context.startActivity(activityIntent);
    }

    /**
     * 进入该界面
     *
     * @param context 上下文
     */
    public static void enterActivity(Context context) {
        // With no channel given, "renvania" is sent as the source channel.
        enterActivity(context, "renvania");
    }

    /**
     * This overload puts only the "channel" extra, never "active"; enterActivityWithBundle does
     * the reverse.
     */
    public static void enterActivity(Context context, String srcChannel) {
        Intent activityIntent = new Intent(context, LocalVideoListActivity.class);
        activityIntent.putExtra("channel", srcChannel);
        context.startActivity(activityIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new LocalVideoListFragment());
    }

}
