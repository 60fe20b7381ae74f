/*
 * Hosts PrivacyProtocolFragment in a dialog-style window, 320dp wide with height that wraps its
 * content, which cannot be closed by touching outside or by pressing Back, so only the fragment's
 * buttons close it.
 */
package com.m4399.renvania.controllers.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.renvania.framework.util.DensityUtil;

public class PrivacyProtocolDialogActivity extends BaseActivity {

    /**
     * The extra keys title, protocol and enterMain must match those read in
     * PrivacyProtocolFragment.initIntentData.
     */
    public static void launch(Context context, String title, String content, boolean enterMain) {
        Intent intent = new Intent(context, PrivacyProtocolDialogActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("protocol", content);
        intent.putExtra("enterMain", enterMain);
        context.startActivity(intent);
    }


    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so that closing uses the alpha fade animations.
        overridePendingTransition(R.anim.m4399_xml_anim_alpha_in, R.anim.m4399_xml_anim_alpha_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = DensityUtil.dip2px(this, 320.0F);
        getWindow().setAttributes(params);
        setFinishOnTouchOutside(false);
        setContentFragment(new PrivacyProtocolFragment());
    }

    /**
     * Left empty so that Back cannot close the dialog without a choice.
     */
    @Override
    public void onBackPressed() {
    }
}
