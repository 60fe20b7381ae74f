/*
 * Opens the game-label picker through the given fragment's startActivityForResult, so the chosen
 * game comes back to that fragment's onActivityResult under requestGameLabel; the hosted
 * GameLabelFragment sets the result.
 */
package com.m4399.renvania.controllers.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.controllers.BaseFragment;

public class GameLabelActivity extends BaseActivity {

    public static void enterActivityForResult(Context context, BaseFragment fragment, int requestGameLabel) {
        Intent intent = new Intent(context, GameLabelActivity.class);
        fragment.startActivityForResult(intent, requestGameLabel);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new GameLabelFragment());
    }
}
