/*
 * Opens the follow/fans screen for a given user: enterActivity logs a followfans_entry analytics
 * event whose position is the caller's class name, then starts this activity with the type and uid
 * extras that MyFansFollowFragment reads.
 */
package com.m4399.renvania.controllers.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;

public class MyFansFollowActivity extends BaseActivity {
    /**
     * Values for the type extra; TYPE_FANS makes the fragment open on the fans page, and any other
     * value leaves it on the follow page.
     */
    public static final String TYPE_FOLLOW="follow";
    public static final String TYPE_FANS="fans";
    public static void enterActivity(Context context,String type, String uid) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("position", context.getClass().getName());
        AnalyticsUtil.trackEventWithParams("followfans_entry", hashMap);
        Intent intent = new Intent(context, MyFansFollowActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new MyFansFollowFragment());
    }
}
