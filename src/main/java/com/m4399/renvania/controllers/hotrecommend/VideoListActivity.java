/*
 * Opens a video list screen. It sets the default layout, attaches a new VideoListFragment on every
 * onCreate, and receives its filter through two intent extras written by start.
 */
package com.m4399.renvania.controllers.hotrecommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class VideoListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new VideoListFragment());
    }

    public static void start(Context context, String tag, int type) {
        Intent intent = new Intent(context, VideoListActivity.class);
        // The parameter names differ from the keys: tag goes under "name" and type under
        // "submitNumber", and the reader must use these keys.
        intent.putExtra("name", tag);
        intent.putExtra("submitNumber", type);
        context.startActivity(intent);
    }
}
