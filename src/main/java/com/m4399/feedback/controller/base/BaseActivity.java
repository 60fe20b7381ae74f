/*
 * Base for the feedback SDK's pages, which draw their own title bar. Subclasses call initActionBar
 * to hide the support ActionBar and setTitleBar to fill an inflated bar with the activity title
 * and make its back arrow finish the page.
 */
package com.m4399.feedback.controller.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import app.feedback.sdk.R;

/**
 * 反馈 SDK 页面的基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 标题栏显示页面的 label，返回键关闭页面
     */
    protected void setTitleBar(View titleBar) {
        ((TextView) titleBar.findViewById(R.id.m4399_fbsdk_tv_title_bar_title)).setText(getTitle());
        titleBar.findViewById(R.id.m4399_fbsdk_iv_title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 页面用自己的标题栏，不用 ActionBar
     */
    protected void initActionBar() {
        // getSupportActionBar is null when the theme supplies no ActionBar, and this check keeps
        // hide from being called on null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }
}
