/*
 * Shows a one-time guide overlay placed from a tab width that start passes in, records in
 * preferences that the guide was shown, and closes with a fade when the close area is tapped.
 * start pairs a fade-in with the fade-out in finish. start requires its context to be an Activity.
 */
package com.m4399.renvania.controllers.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.storage.AppPreferences;
import com.m4399.renvania.controllers.BaseActivity;
import com.renvania.framework.util.DensityUtil;

public class MessageGuideActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_view_activity_message_guide);



        final ImageView chatTabView = (ImageView) findViewById(R.id.chat_tab_view);
        RelativeLayout guideView = (RelativeLayout) findViewById(R.id.guide_view);
        RelativeLayout closeGuideView = (RelativeLayout) findViewById(R.id.close_guide_view);
        //引导只显示一次
        AppPreferences.getInstance().putBoolean("show_message_guide", false);
        // A missing extra gives 0, which leaves only the fixed 22dp offset.
        int tabWidth = getIntent().getIntExtra("tabWidth", 0);


        //按tab宽度的3/4加上偏移定位引导
        int cardMargin = tabWidth * 3 / 4;
        // For example, a 400px tab gives 300px plus 22dp converted to pixels for the screen
        // density.
        int leftMargin = cardMargin + DensityUtil.dpToPx(this, 22.0F);
        chatTabView.setX(leftMargin);
        // The guide card starts 144dp left of the tab marker, so both move together with the tab
        // width.
        guideView.setX(leftMargin - DensityUtil.dpToPx(this, 144.0F));

        chatTabView.setVisibility(View.VISIBLE);
        guideView.setVisibility(View.VISIBLE);
        closeGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


    }

    @Override
    public void finish() {
        super.finish();
        //淡出
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * 开启引导页
     */
    public static void start(Context context, int tabWidth) {
        Intent intent = new Intent(context, MessageGuideActivity.class);
        intent.putExtra("tabWidth", tabWidth);
        context.startActivity(intent);
        //淡入
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, 0);
    }
}
