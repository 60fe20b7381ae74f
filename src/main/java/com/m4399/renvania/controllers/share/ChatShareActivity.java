/*
 * Hosts ChatShareFragment in a screen for picking a chat recipient for a shared item. The screen
 * slides up from the bottom when opened and slides back down on finish.
 */
package com.m4399.renvania.controllers.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.entity.ShareEntity;

public class ChatShareActivity extends BaseActivity {

    private ChatShareFragment shareFragment = new ChatShareFragment();
    /**
     * Wraps the entity in a "shareData" bundle, which the share fragments read back. c has to be
     * an Activity for the transition cast.
     */
    public static void start(Context c, ShareEntity shareEntity){
        Intent i = new Intent(c, ChatShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("shareEntity", shareEntity);
        i.putExtra("shareData", bundle);
        c.startActivity(i);
        ((Activity)c).overridePendingTransition(R.anim.m4399_ypsdk_xml_anim_slide_in_bottom, R.anim.m4399_xml_anim_bottom_silent);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the exit slides down, mirroring the entry animation in start.
        overridePendingTransition(R.anim.m4399_xml_anim_bottom_silent, R.anim.m4399_xml_anim_slide_out_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(shareFragment);
    }
}
