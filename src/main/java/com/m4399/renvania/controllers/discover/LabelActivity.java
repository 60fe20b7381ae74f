/*
 * Opens the label screen. It uses the default layout with a new LabelFragment on every onCreate.
 * The two start helpers differ only in whether the "labelType" extra is set alongside "labelId".
 */
package com.m4399.renvania.controllers.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class LabelActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new LabelFragment());
    }

    public static void startWithTypeAndId(Context context, int id, int type) {
        Intent intent = new Intent(context, LabelActivity.class);
        intent.putExtra("labelId", id);
        intent.putExtra("labelType", type);
        context.startActivity(intent);
    }

    /**
     * "labelType" is left unset here, so getIntExtra on that key returns whatever default the
     * reader passes.
     */
    public static void startWithId(Context context, int id) {
        Intent intent = new Intent(context, LabelActivity.class);
        intent.putExtra("labelId", id);
        context.startActivity(intent);
    }
}
