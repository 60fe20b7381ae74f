/*
 * Hosts a LiveModuleTotalListFragment in the default layout and routes the back button to it, so
 * unsaved selections can be confirmed before the screen closes.
 */
package com.m4399.renvania.controllers.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class LiveModuleTotalListActivity extends BaseActivity {

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, LiveModuleTotalListActivity.class);
        context.startActivity(intent);
    }

    private LiveModuleTotalListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);

        fragment = new LiveModuleTotalListFragment();

        setContentFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; the fragment finishes the activity itself.
        if (fragment != null) {
            fragment.onBackRequested();
        }
    }
}
