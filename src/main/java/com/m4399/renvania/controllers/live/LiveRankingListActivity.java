/*
 * Hosts the ranking lists inside a LiveRankingListFragment. The enterActivity overload with a page
 * puts it in the page extra so the fragment opens on that tab; the plain overload leaves the extra
 * out.
 */
package com.m4399.renvania.controllers.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;

/**
 * 直播榜單 主播榜 貢獻榜
 */

public class LiveRankingListActivity extends BaseActivity {

    public static void enterActivity(Context context) {
        Intent i = new Intent(context, LiveRankingListActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_activity_default);
        // A new fragment is installed on every creation.
        setContentFragment(new LiveRankingListFragment());
    }

    public static void enterActivity(Context context, int page) {
        Intent intent = new Intent(context,LiveRankingListActivity.class);
        intent.putExtra("page",page);
        context.startActivity(intent);
    }
}
