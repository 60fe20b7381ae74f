/*
 * Opens the message page with a default type passed as an intent extra, and shows a
 * MessageFragment in the default layout.
 */
package com.m4399.renvania.controllers.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 消息页
 */
public class MessageActivity extends BaseActivity {

    private MessageFragment messageFragment = new MessageFragment();

    public static void enterActivity(Context context) {
        // Calling with no type passes 0 as the default type.
        enterActivity(context, 0);
    }

    public static void enterActivity(Context context, int defaultType) {
        Intent intent = new Intent(context, MessageActivity.class);
        // Stored under the key "type" for whatever reads this activity's intent. This class does
        // not read it itself.
        intent.putExtra("type",defaultType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(messageFragment);
    }

    @Override
    public void onDestroy() {
        // Only hands off to the base class. It adds no cleanup of its own.
        super.onDestroy();
    }
}
