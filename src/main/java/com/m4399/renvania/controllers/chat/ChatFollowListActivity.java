/*
 * Hosts ChatFollowListFragment in the default activity layout. enterActivity starts it with no
 * extras, because the fragment reads the current user itself.
 */
package com.m4399.renvania.controllers.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 聊天关注列表Activity
 */

public class ChatFollowListActivity extends BaseActivity {

    public static void enterActivity(Context context) {
        Intent intent= new Intent(context,ChatFollowListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new ChatFollowListFragment());
    }
}
