package com.m4399.renvania.util;

import android.content.Context;
import android.text.TextUtils;

import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.entity.HotBlock;

/**
 * Opens the page of a hot-page block: its web page, under the block's title.
 */
public class BlockNavigator {

    public static void navigate(Context context, HotBlock block) {
        if (block != null && !TextUtils.isEmpty(block.getUrl())) {
            ActiveDetailPageActivity.enterActivity(context, block.getUrl(), block.getWebTitle());
        }
    }
}
