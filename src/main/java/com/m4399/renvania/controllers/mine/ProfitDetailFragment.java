/*
 * Shows the pull-to-refresh list of daily profit entries, titled 收益明细, and opens the per-day
 * detail screen when an entry is tapped. The base class gets its provider and adapter through
 * createDataProvider and getAdapter, which create them lazily and cache them in fields. loadData
 * and refresh send the money-detail.html request with the device id. When the last page is
 * reached, the adapter's content is swapped for the provider's daily profits. A touch listener
 * logs a swipe analytics event, and an item decoration pads the first row.
 */
package com.m4399.renvania.controllers.mine;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.ProfitDailyAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerTitleFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.account.ProfitDailyList;
import com.m4399.renvania.entity.ProfitDaily;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.DeviceInfoUtils;

public class ProfitDetailFragment extends BasePullToRefreshRecyclerTitleFragment {
    private ProfitDailyList profitDataProvider;
    private ProfitDailyAdapter profitAdapter;

    @Override
    protected void initViews() {
        super.initViews();
        // The listener compares the finger's Y at down and up, so it logs one event per gesture
        // and never inspects the moves in between.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            float downY = 0;
            float touchSlop;

            {
                // Runs when the anonymous listener is built inside initViews, so the fragment must
                // already be attached for getActivity to give a context.
                final ViewConfiguration configuration = ViewConfiguration.get(getActivity());
                touchSlop = configuration.getScaledTouchSlop();
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        final float delta = Math.abs(event.getY() - downY);
                        // Only a vertical travel greater than the platform touch slop counts as a
                        // slide; with a slop of 16 px, moving 10 px logs nothing and moving 40 px
                        // logs the event.
                        if (delta > touchSlop) {
                            AnalyticsUtil.trackEvent("earnings_detailed_list_slide");
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and handles clicks normally.
                return false;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
                // Only the adapter's position 0 gets 10 dp of space above it; every other row
                // keeps a zero offset.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtil.dpToPx(RenvaNiaApplication.getContext(), 10.0F);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.put("ypsafe", DeviceInfoUtils.getDeviceId());
        // Uses the field directly, so createDataProvider must already have set it; otherwise this
        // call would hit a null provider.
        profitDataProvider.request("money-detail.html", 0, params);
    }

    @Override
    protected void addRequestParams(final RequestParams params) {
        params.put("ypsafe", DeviceInfoUtils.getDeviceId());
        profitDataProvider.request("money-detail.html", 0, params);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // Cached, so every call returns the same instance that loadData, addRequestParams and
        // onLastPageReached use.
        if (profitDataProvider == null) {
            profitDataProvider = new ProfitDailyList();
        }
        return profitDataProvider;
    }

    @Override
    protected void onLastPageReached() {
        // replaceAll swaps in the provider's whole list instead of appending to it.
        profitAdapter.replaceAll(profitDataProvider.getDailyProfits());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        if (profitAdapter == null) {
            profitAdapter = new ProfitDailyAdapter();
        }
        return profitAdapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    public String getTitle() {
        return "收益明细";
    }

    @Override
    public void onItemClick(final View view, final int position) {
        // The tapped row's entry is handed on to the detail screen, which reads it back from the
        // intent.
        ProfitDaily profitDaily = profitAdapter.getItem(position);
        ProfitDetailMoreActivity.enterActivity(getActivity(), profitDaily);
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_png_withdraw_no_data, "还没有收益哦");
    }
}
