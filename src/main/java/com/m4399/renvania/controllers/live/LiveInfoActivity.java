package com.m4399.renvania.controllers.live;

import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.renvania.media.live.ui.LiveInfoEditFragment;

public class LiveInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // There is no start helper here. Every onCreate attaches a new live info page: the live
        // SDK's title and game form, which reads its extras from this activity's intent.
        setContentFragment(new LiveInfoEditFragment());
    }
}
