/*
 * Opens the certification page for one user: enterActivity puts the viewed user's id in the "uid"
 * extra and starts the activity, and onCreate sets the default layout and hosts a
 * CertificationFragment.
 */
package com.m4399.renvania.controllers.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 游拍认证信息页，"uid" 是被查看的用户
 */
public class CertificationActivity extends BaseActivity {

    public static void enterActivity(Context context, String uid) {
        Intent intent = new Intent(context, CertificationActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // Only on a fresh start: after a recreation the saved fragment comes back by itself, and
        // adding another would stack a second copy.
        if (savedInstanceState == null) {
            setContentFragment(new CertificationFragment());
        }
    }
}
