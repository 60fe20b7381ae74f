/*
 * Hosts the activity-centre list. enterActivity starts it with a plain Intent that carries no
 * extras, and onCreate sets the default container layout and installs a new
 * ActiveListPageActivityFragment, which does all the loading and display.
 */
package com.m4399.renvania.controllers.active;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class ActiveListPageActivity extends BaseActivity {
    public static void enterActivity(Context context) {
        context.startActivity(new Intent(context, ActiveListPageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m4399_activity_default);
        ActiveListPageActivityFragment activeListPageActivityFragment = new ActiveListPageActivityFragment();
        setContentFragment(activeListPageActivityFragment);
    }

}
