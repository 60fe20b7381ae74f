/*
 * Hosts the upload protocol page as a screen using the default layout, with an
 * UploadProtocolFragment as its content. Other screens open it through enterActivity.
 */
package com.m4399.renvania.controllers.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class UploadProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new UploadProtocolFragment());
    }

    /**
     * 进入此页面的外部访问类
     *
     * @param context
     */
    public static void enterActivity(Context context) {
        // The intent carries no extras, because the fragment always loads the same page.
        Intent intent = new Intent(context, UploadProtocolActivity.class);

        context.startActivity(intent);
    }

}
