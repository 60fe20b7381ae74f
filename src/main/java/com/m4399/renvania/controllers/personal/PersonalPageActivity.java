/*
 * Hosts PersonalInfoFragment for the uid that startPersonalPage places on the intent. When the
 * window attaches, the fragment is asked to show a signature tip unless "show_sign_tip" in the
 * "firstTime" preferences is already true. Nothing here sets that flag.
 */
package com.m4399.renvania.controllers.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lecloud.leutils.SPHelper;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.util.StringUtil;

public class PersonalPageActivity extends BaseActivity {

    //页面log
    private String logTag = "PersonalPageActivity";

    //个人信息页
    private PersonalInfoFragment pageFragment = new PersonalInfoFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // The fragment is added only on first creation; after recreation the restored state
        // supplies the displayed fragment.
        if (savedInstanceState == null) setContentFragment(pageFragment);
    }

    public static void startPersonalPage(Context context, String uid) {
        // A null context or empty uid returns silently without starting anything.
        if (context == null || StringUtil.isEmpty(uid)) return;
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    //在第一次打开个人页面时，弹出签名
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SPHelper spHelper = new SPHelper(this, "firstTime");
        //在第一次打开个人页面页弹出签名栏
        if (pageFragment != null && !spHelper.getBoolean("show_sign_tip", false)) {
            pageFragment.showSignTip();
        }
    }

}
