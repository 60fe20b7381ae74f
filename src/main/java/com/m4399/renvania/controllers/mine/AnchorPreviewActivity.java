/*
 * Screen with a static launcher that opens it without extras, and an onCreate that loads the
 * default layout and sets a new AnchorPreviewFragment as its content.
 */
package com.m4399.renvania.controllers.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 主播预览页
 */
public class AnchorPreviewActivity extends BaseActivity {

    /**
     * 进入主播预览页
     *
     * @param context context
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, AnchorPreviewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        AnchorPreviewFragment fragment = new AnchorPreviewFragment();
        // All preview content comes from the fragment; the activity only supplies the container
        // layout.
        setContentFragment(fragment);
    }

}
