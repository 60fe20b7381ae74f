/*
 * Launches an activity that hosts PhoneCertificationFragment and passes every option as an intent
 * extra. Each launcher writes pageType, isModifyWay, phoneNum and token, which default to
 * TYPE_BIND, false and empty strings. Two launchers add more extras: one adds autoToRealNameAuth,
 * the other adds site and type.
 */
package com.renvania.media.im.ui.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renvania.framework.base.BaseActivity;

/**
 * <p>功能:手机认证</p>
 */

public class PhoneCertificationActivity extends BaseActivity {

    /**
     * Values for the pageType extra; launchers without a page type pass TYPE_BIND.
     */
    public static final int TYPE_UNBIND = 0;

    public static final int TYPE_BIND = 1;

    /**
     *
     * @param context 上下文
     */
    public static void enterActivity(Context context) {
        enterActivity(context, TYPE_BIND, false, "", "");
    }

    /**
     * Writes the same extras as the default launcher plus autoToRealNameAuth set to true.
     */
    public static void enterActivityAutoRealNameAuth(Context context) {
        Intent intent = new Intent(context, PhoneCertificationActivity.class);
        intent.putExtra("pageType", TYPE_BIND);
        intent.putExtra("isModifyWay", false);
        intent.putExtra("phoneNum", "");
        intent.putExtra("token", "");
        intent.putExtra("autoToRealNameAuth", true);

        context.startActivity(intent);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The screen is just the fragment; the launch extras remain on the activity's intent.
        setContentFragment(new PhoneCertificationFragment());
    }

    public static void enterActivity(Context context, int pageType) {
        enterActivity(context, pageType, false, "", "");
    }

    public static void enterActivity(Context context, int pageType, boolean isModifyWay) {
        enterActivity(context, pageType, isModifyWay, "", "");
    }

    public static void enterActivity(Context context, int pageType, String phoneNum) {
        enterActivity(context, pageType, false, phoneNum, "");
    }

    /**
     * The shorter overloads delegate here. Every extra is always written, so omitted arguments
     * arrive as false or empty strings rather than as missing keys.
     */
    public static void enterActivity(Context context, int pageType, boolean isModifyWay, String phoneNum, String token) {
        Intent intent = new Intent(context, PhoneCertificationActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("isModifyWay", isModifyWay);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("token", token);

        context.startActivity(intent);
    }


    /**
     *
     * @param context 上下文
     */
    public static void enterActivity(Context context, String site, String type) {
        // Writes the same defaults as the no-argument launcher and also passes site and type as
        // given.
        Intent intent = new Intent(context, PhoneCertificationActivity.class);
        intent.putExtra("pageType", TYPE_BIND);
        intent.putExtra("isModifyWay", false);
        intent.putExtra("phoneNum", "");
        intent.putExtra("token", "");
        intent.putExtra("site", site);
        intent.putExtra("type", type);

        context.startActivity(intent);
    }
}
