/*
 * Container activity that shows LuckyFishFragment in the default layout. enterActivity launches it
 * with plain startActivity, so no result is returned.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 许愿鱼-容器
 */
public class LuckyFishActivity extends BaseActivity {

    private  LuckyFishFragment fragment;
    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, LuckyFishActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        fragment = new LuckyFishFragment();
        // The fragment is created and set on every onCreate, including recreation, since there is
        // no savedInstanceState check here.
        setContentFragment(fragment);
    }
}
