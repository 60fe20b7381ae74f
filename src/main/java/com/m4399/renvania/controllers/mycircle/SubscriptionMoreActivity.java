/*
 * Hosts SubscriptionMoreFragment in the default activity layout; startSubscriptionMore is the
 * entry point used by the subscription list's More button.
 */
package com.m4399.renvania.controllers.mycircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class SubscriptionMoreActivity extends BaseActivity {

    //订阅列表更多fragment
    private SubscriptionMoreFragment contentFragment = new SubscriptionMoreFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(contentFragment);
    }

    /**
     * Starts the screen with a bare intent and no extras, so the fragment gets no arguments from
     * here.
     */
    public static void startSubscriptionMore(Context context){
        Intent intent = new Intent(context,SubscriptionMoreActivity.class);
        context.startActivity(intent);
    }

}
