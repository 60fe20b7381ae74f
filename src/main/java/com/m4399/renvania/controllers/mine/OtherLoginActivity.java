/*
 * Screen for third-party login: it hosts one OtherLoginFragment in the shared default layout, and
 * enterActivity starts it with the login method passed as the "way" extra, which the fragment
 * reads from this activity's intent.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class OtherLoginActivity extends BaseActivity {

    private OtherLoginFragment mOtherLoginFragment = new OtherLoginFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(R.id.content,mOtherLoginFragment);
    }

    public static void enterActivity(Context context, String way) {
        Intent intent = new Intent(context, OtherLoginActivity.class);
        intent.putExtra("way", way);
        context.startActivity(intent);
    }
}
