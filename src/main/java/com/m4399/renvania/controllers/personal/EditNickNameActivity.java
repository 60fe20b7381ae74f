/*
 * Hosts EditNickNameFragment in the default single-fragment layout; enterActivity starts it and
 * puts the current nick in the userNick extra that the fragment reads.
 */
package com.m4399.renvania.controllers.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class EditNickNameActivity extends BaseActivity {
    private EditNickNameFragment fragment = new EditNickNameFragment();

    public static void enterActivity(Context context, String userNick) {
        Intent intent = new Intent(context, EditNickNameActivity.class);
        intent.putExtra("userNick", userNick);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m4399_activity_default);

        // Installs the fragment only on first creation, not when the activity is rebuilt from
        // saved state.
        if (savedInstanceState == null)
            setContentFragment(fragment);
    }
}
