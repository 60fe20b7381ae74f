/*
 * A thin activity that shows FindLiveFragment as its content and routes share results to
 * ShareUtil. enterActivity starts it from any context. The fragment is created in the constructor
 * and attached in onCreate, and ShareUtil is released in onDestroy so that sharing started from
 * the list ends with the screen.
 */
package com.m4399.renvania.controllers.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.util.ShareUtil;

public class FindLiveActivity extends BaseActivity {

    private FindLiveFragment liveFragment;

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, FindLiveActivity.class);
        context.startActivity(intent);
    }

    public FindLiveActivity() {
        liveFragment = new FindLiveFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of share screens launched from the fragment arrive here, so they are forwarded
        // to ShareUtil after normal dispatch.
        ShareUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(liveFragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareUtil.release(this);
    }
}
