/*
 * Hosts ChatShareSearchFragment for searching a share recipient; it is started from
 * ChatShareFragment's search entry.
 */
package com.m4399.renvania.controllers.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.entity.ShareEntity;

public class ChatShareSearchActivity extends BaseActivity {

    private ChatShareSearchFragment searchFragment = new ChatShareSearchFragment();

    /**
     * Passes the share entity in the same "shareData" bundle form as ChatShareActivity.start, but
     * without its slide transition.
     */
    public static void start(Context c, ShareEntity shareEntity){
        Intent i = new Intent(c, ChatShareSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("shareEntity", shareEntity);
        i.putExtra("shareData", bundle);
        c.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(searchFragment);
    }
}
