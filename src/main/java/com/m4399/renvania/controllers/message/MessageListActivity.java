/*
 * Shows the messages of one category. enterActivity stores the category as the "category" int
 * extra, getCategory reads it back for the hosted MessageListFragment, and onCreate places that
 * fragment in the default layout.
 */
package com.m4399.renvania.controllers.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 一类消息的列表（推送 9/15/16/17 与消息分类的入口），"category" 附加值是消息类别
 */
public class MessageListActivity extends BaseActivity {

    public static void enterActivity(Context context, int category) {
        Intent intent = new Intent(context, MessageListActivity.class);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    public int getCategory() {
        // Gives 0 when the activity was started without a "category" extra.
        return getIntent().getIntExtra("category", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // The list fragment is created only on a fresh start, not on recreation.
        if (savedInstanceState == null) {
            setContentFragment(new MessageListFragment());
        }
    }
}
