/*
 * Hosts the data center screen. The static entry helpers put a data type, a page index and a live
 * permission flag into the intent. onCreate places a DataCenterFragment in the default layout, and
 * that fragment reads the data type to pick its first tab.
 */
package com.m4399.renvania.controllers.datacenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

public class DataCenterActivity extends BaseActivity {


    /**
     * The fragment uses DATA_TYPE directly as a ViewPager index, so DATA_LIVE 0 and DATA_VIDEO 1
     * must match its tab order.
     */
    public static final String DATA_TYPE = "data_type";
    public static final int DATA_LIVE = 0;
    public static final int DATA_VIDEO = 1;

    public static final String PAGE_INDEX = "page_index";
    /**
     * The key string is used as written, and readers must match it exactly.
     */
    public static final String LIVE_PERMISSION = "live_permisssion";
    public static final int PAGE_DAY = 0;
    public static final int PAGE_WEEK = 1;
    public static final int PAGE_MONTH = 2;
    public static final int PAGE_HALF_A_YEAR = 3;
    private DataCenterFragment mDataCenterFragment;

    public DataCenterActivity() {
        // The fragment is created in the constructor, so each activity instance has exactly one.
        mDataCenterFragment = new DataCenterFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        setContentFragment(mDataCenterFragment);
    }

    public static void enterActivity(Context context, int pageIndex, boolean live) {
        // The short form always opens the live data type.
        enterActivity(context, DATA_LIVE, pageIndex, live);
    }

    public static void enterActivity(Context context, int dataType, int pageIndex, boolean live) {
        // A null context is ignored silently and nothing is started.
        if (context != null) {
            Intent intent = new Intent(context, DataCenterActivity.class);
            intent.putExtra(DATA_TYPE, dataType);
            intent.putExtra(PAGE_INDEX, pageIndex);
            intent.putExtra(LIVE_PERMISSION, live);
            context.startActivity(intent);
        }
    }


}
