/*
 * Opens the live label list. startWithBlock packs a block id, a type and a block name into the
 * intent under the KEY_ constants. onCreate then shows the LiveLabelFragment created with the
 * activity. enterActivity is the shortcut for the all-blocks entry, passing ALL_BLOCK_ID,
 * TYPE_BLOCK and the name 全部.
 */
package com.m4399.renvania.controllers.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 直播 标签类活动
 */

public class LiveLabelActivity extends BaseActivity {
    public final static String KEY_BLOCK_ID= "blockId";
    public final static String KEY_BLOCK_NAME = "block_name";
    public final static String KEY_TYPE = "type";
    public final static int TYPE_BLOCK = 1;
    public final static int TYPE_ZONE = 2;
    /**
     * Sentinel block id that enterActivity passes for the all-blocks entry.
     */
    public final static int ALL_BLOCK_ID = -100;
    private LiveLabelFragment fragment = new LiveLabelFragment();

    /**
     * 打开指定板块的标签页，context 或 blockName 为空时不打开
     */
    public static void startWithBlock(Context context, int blockID, int type, String blockName) {
        if (context != null) {
            if (blockName == null) {
                return;
            }
            Intent intent = new Intent(context, LiveLabelActivity.class);
            intent.putExtra(KEY_BLOCK_ID, blockID);
            intent.putExtra(KEY_TYPE, type);
            intent.putExtra(KEY_BLOCK_NAME, blockName);
            context.startActivity(intent);
        }
    }

    public static void enterActivity(Context context) {
        startWithBlock(context, ALL_BLOCK_ID, TYPE_BLOCK, "全部");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // Runs on every creation, including recreation from saved state, since no
        // savedInstanceState check is made.
        setContentFragment(fragment);
    }
}
