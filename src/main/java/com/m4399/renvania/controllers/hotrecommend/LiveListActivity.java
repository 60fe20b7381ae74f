/*
 * Opens the live list screen. It sets the default layout and places a LiveLabelFragment, built
 * when the activity object is constructed, into the R.id.content container. start launches it with
 * no extras.
 */
package com.m4399.renvania.controllers.hotrecommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.controllers.live.LiveLabelFragment;

public class LiveListActivity extends BaseActivity {
    private LiveLabelFragment contentFragment = new LiveLabelFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // This overload names the target container explicitly, and it runs on every onCreate,
        // including recreation from saved state.
        setContentFragment(R.id.content, contentFragment);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LiveListActivity.class));
    }
}
