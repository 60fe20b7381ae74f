/*
 * Hosts a FindFriendFragment in the default activity layout; enterActivity starts it from any
 * Context.
 */
package com.m4399.renvania.controllers.mycircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class FindFriendActivity extends BaseActivity {

    /**
     * Created with the activity and set as content only after setContentView has supplied the
     * layout.
     */
    private FindFriendFragment fragment = new FindFriendFragment();

    public static void enterActivity(Context context) {
        context.startActivity(new Intent(context,FindFriendActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(fragment);
    }
}
