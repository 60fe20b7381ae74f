/*
 * Hosts the teenage-mode password page: enterActivity passes the page mode as the "pageType" int
 * extra, onCreate attaches a TeenageSettingFragment, and onBackPressed asks that fragment whether
 * back may close the page.
 */
package com.m4399.renvania.controllers.teenage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class TeenageSettingActivity extends BaseActivity {

    private TeenageSettingFragment fragment;

    public static void enterActivity(Context context, int pageType) {
        Intent intent = new Intent(context, TeenageSettingActivity.class);
        intent.putExtra("pageType", pageType);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When the fragment refuses back, the whole task goes to the background rather than
        // finishing, so the page stays on top until the password is entered.
        if (!fragment.isBackAllowed()) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        fragment = new TeenageSettingFragment();
        setContentFragment(fragment);
    }
}
