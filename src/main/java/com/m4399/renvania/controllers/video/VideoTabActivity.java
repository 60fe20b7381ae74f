/*
 * Starts the video tab screen and hosts one VideoTabFragment in the default activity layout. The
 * caller's kind string travels as the BLOCK_KEY extra, which the fragment uses to pick its first
 * tab.
 */
package com.m4399.renvania.controllers.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class VideoTabActivity extends BaseActivity {

    /**
     * BLOCK_KEY is an Intent extra, while BLOCK_ID and BLOCK_NAME are argument keys for the
     * per-tab content fragments.
     */
    public static final String BLOCK_KEY = "blockKey";
    public static final String BLOCK_ID = "blockId";
    public static final String BLOCK_NAME = "blockName";
    private VideoTabFragment tabFragment = new VideoTabFragment();

    public static void enterActivity(Context context, String kind) {
        if (context == null) {
            return;
        }
        Intent startIntent = new Intent(context, VideoTabActivity.class);
        startIntent.putExtra(BLOCK_KEY, kind);
        context.startActivity(startIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(tabFragment);
    }
}
