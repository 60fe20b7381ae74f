package com.m4399.renvania.controllers.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * The live rooms of one game zone, shown by LiveGameDetailFragment.
 */
public class LiveGameDetailActivity extends BaseActivity {

    /**
     * @param zoneKey the zone read by LiveGameDetailFragment from the "zone_key" extra
     */
    public static void enterActivity(Context context, String zoneKey) {
        Intent intent = new Intent(context, LiveGameDetailActivity.class);
        intent.putExtra("zone_key", zoneKey);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(new LiveGameDetailFragment());
    }
}
