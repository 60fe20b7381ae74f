/*
 * Opens the shared web page screen. onCreate sets the default activity layout and attaches a new
 * CommonWebFragment. start puts the page address and the title into the launching intent as the
 * extras "url" and "title".
 */
package com.m4399.renvania.controllers.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class CommonWebComtentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new CommonWebFragment());
    }

    /**
     * 启动通用网页页
     *
     * @param url     要展示的网页链接
     * @param title   标题
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, CommonWebComtentActivity.class);
        // The extras are stored by key, so the title-then-url order of start's parameters does not
        // matter to the receiver; only the key strings must match the reader.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);

    }

}
