package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 主播公告编辑页
 */
public class AnchorNoticeActivity extends BaseActivity {

    /**
     * @param notice   the current notice, or null for the default text
     * @param auditTip the audit state shown above it, or null to hide that row
     */
    public static void enterActivity(Context context, String notice, String auditTip) {
        // Read by AnchorNoticeFragment.initIntentData under the same keys.
        Intent intent = new Intent(context, AnchorNoticeActivity.class);
        intent.putExtra("notice", notice);
        intent.putExtra("auditTip", auditTip);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new AnchorNoticeFragment());
    }
}
