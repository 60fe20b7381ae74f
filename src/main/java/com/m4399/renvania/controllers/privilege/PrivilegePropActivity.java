/*
 * Hosts PrivilegePropFragment in the default one-fragment layout. enterActivity starts it from any
 * Context with a plain Intent that carries no extras.
 */
package com.m4399.renvania.controllers.privilege;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class PrivilegePropActivity extends BaseActivity {

    public static void enterActivity(Context context) {
        context.startActivity(new Intent(context, PrivilegePropActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.m4399_activity_default);
        setContentFragment(new PrivilegePropFragment());
    }

}
