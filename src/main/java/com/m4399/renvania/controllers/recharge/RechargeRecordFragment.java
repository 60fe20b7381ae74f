/*
 * Lists the user's recharge log from "pay-log.html" below a header with the note text, contact
 * phone and account name, and a divider between rows except the header. onLastPageReached clears
 * the adapter unless more pages are loading, then appends the records and copies the phone and
 * note into both the empty view and the header. onSuccess posts a login-expired event and finishes
 * the activity on code 0, and shows the server message on code 400. Tapping the empty view's
 * clickable text dials the phone number it shows.
 */
package com.m4399.renvania.controllers.recharge;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapters.RechargeRecordAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.recharge.RechargeRecordProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.UserUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.DividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RechargeRecordFragment extends BasePullToRefreshRecyclerFragment {

    private RechargeRecordProvider recordProvider;
    private RechargeRecordAdapter rechargeAdapter;
    private RechargeRecordHeader recordHeader;

    private EmptyView emptyView;

    public RechargeRecordFragment() {
        setPageTitle("充值记录");
    }

    @Override
    protected void loadData() {
        // Loads page 0 with no extra request parameters.
        recordProvider.request("pay-log.html", 0, null);
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        // Sends the same request with the base class's parameters and logs a "recharge_refresh"
        // analytics event.
        recordProvider.request("pay-log.html", 0, params);

        Map<String, String> map = new HashMap<>();
        map.put("类型", "充值记录");
        AnalyticsUtil.trackEventWithParams("recharge_refresh", map);
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        recordProvider = new RechargeRecordProvider();
        return recordProvider;
    }

    @Override
    protected void onLastPageReached() {
        // The adapter is cleared only on a fresh load, so paged results append to the rows already
        // shown.
        if (!isLoadingMore()) {
            rechargeAdapter.clear();
        }
        rechargeAdapter.addAll(recordProvider.getRecords());

        // The empty view exists only after getEmptyView has run, and its clickable view must be a
        // TextView because it is cast here.
        if (emptyView != null && emptyView.getClickableView() != null) {
            ((TextView) emptyView.getClickableView()).setText(recordProvider.getTel());
            emptyView.setTipText(recordProvider.getNoteText());
        }

        recordHeader.setNote(recordProvider.getNoteText());
        recordHeader.setPhone(recordProvider.getTel());
        recordHeader.setAccount(UserUtil.getCurrentUser().getUserName());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // Creates a new adapter on every call and replaces the field each time.
        rechargeAdapter = new RechargeRecordAdapter();
        return rechargeAdapter;
    }

    @Override
    protected RecyclerViewHolder createHeaderView() {
        recordHeader = RechargeRecordHeader.create(getActivity(), recyclerView);
        return recordHeader;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        DividerItemDecoration divider = (DividerItemDecoration) createDivider();
        divider.setLeftPadding(DensityUtil.dpToPx(getActivity(), 16.0F));
        // Position 0 is the header row, so it gets no divider.
        divider.addExcludedPositions(new Integer[]{0});
        return divider;
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Code 0 means logged out and code 400 means no bound phone; the latter only shows the
        // server message.
        if (recordProvider.getCode() == 0) {
            //未登录，发登录过期事件
            EventBus.getDefault().post(new EventMessage("loginOutDate"));
            getActivity().finish();
            return;
        } else if (recordProvider.getCode() == 400) {
            //未绑定手机
            ToastUtil.showToast(getActivity(), recordProvider.getMessage());
            return;
        }
    }

    @Override
    protected View getEmptyView() {
        emptyView = new EmptyView(getActivity(), R.drawable.m4399_ypsdk_png_common_empty, "") {
            @Override
            public void onClick(View v) {
                TextView view = (TextView) v;
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + view.getText().toString()));
                startActivity(intent);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.m4399_view_recharge_record_empty;
            }
        };
        return emptyView;
    }

    @Override
    public void onItemClick(View view, int position) {

    }
}
