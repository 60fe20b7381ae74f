/*
 * Hosts the fan contribution list: enterActivity starts it with the anchor uid under the extra key
 * "anchorUid", which the fragment reads back. onCreate sets the default layout, a black status bar
 * and that fragment as content.
 */
package com.m4399.renvania.controllers.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.util.ViewUtil;

public class FansContributionListActivity extends BaseActivity {

    public static void enterActivity(Context mContext, String anchorUid) {
        Intent intent = new Intent(mContext,
                FansContributionListActivity.class);
        intent.putExtra("anchorUid", anchorUid);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        ViewUtil.setStatusBarColor(this, R.color.m4399youpai_black_color);
        setContentFragment(new FansContributionListFragment());
    }
}
