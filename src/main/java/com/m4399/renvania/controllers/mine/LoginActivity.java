package com.m4399.renvania.controllers.mine;

import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 登录Activity. UserCenterManager opens it for a result when no game center app takes the login;
 * LoginFragment answers with result code 10 once the user is logged in.
 */
public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new LoginFragment());
    }
}
