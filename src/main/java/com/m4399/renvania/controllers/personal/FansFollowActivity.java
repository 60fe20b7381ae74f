/*
 * Hosts FansFollowFragment, which reads the "type" and "uid" extras that startFollowList places on
 * the launch intent.
 */
package com.m4399.renvania.controllers.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.util.StringUtil;

public class FansFollowActivity extends BaseActivity {

    private FansFollowFragment contentFragment = new FansFollowFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(contentFragment);
    }

    public static void startFollowList(Context context, String type, String uid) {
        // An empty uid returns silently and starts nothing; the fragment calls equals on uid, so
        // it must reach the fragment non-null.
        if (StringUtil.isEmpty(uid)) {
            return;
        }
        Intent intent = new Intent(context, FansFollowActivity.class);
        // Any type value is accepted here; the fragment treats everything other than "fans" as
        // "follow".
        intent.putExtra("type", type);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

}
