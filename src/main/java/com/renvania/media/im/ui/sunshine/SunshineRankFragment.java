/*
 * Shows the room's sunshine contribution ranking as a pull-to-refresh list in the sunshine
 * dialog's first tab. Arguments are read in handleArguments, views bound in initView, and initData
 * builds the observer that handleRefresh passes to loadData. lazyLoad starts a refresh, the
 * request carries the room id, and the observer answers through finishSuccess or finishFailure;
 * handleSuccess then fills the adapter from the observer's list or shows the empty view. Row taps
 * are reported and, except on the anchor's live screen, open that user's profile.
 */
package com.renvania.media.im.ui.sunshine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvania.framework.refresh.BasePullToRefreshFragment;
import com.renvania.framework.refresh.RecyclerRefreshFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.DividerItemDecoration;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.adapter.SunshineRankAdapter;
import com.renvania.media.im.entity.SunshineRankItem;
import com.renvania.media.im.retrofit.observer.SunshineRankObserver;
import com.renvania.media.im.util.ListenerUtil;

import java.util.HashMap;
import java.util.Map;

public class SunshineRankFragment extends RecyclerRefreshFragment {

    private String roomId;

    private View emptyView;
    private TextView emptyNoteText;

    private SunshineRankObserver rankObserver;

    /**
     * Set from the caller's anchor-side check; it picks the report event and blocks profile jumps
     * on the live screen.
     */
    private boolean isAnchorEnd;

    public static SunshineRankFragment newInstance(String roomId, boolean isAnchor) {
        SunshineRankFragment fragment = new SunshineRankFragment();
        Bundle args = new Bundle();
        args.putString("room_id", roomId);
        args.putBoolean("is_anchor_end", isAnchor);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected RecyclerView.ItemDecoration createCustomItemDecoration() {
        return new DividerItemDecoration(getResources(), R.color.m4399youpai_background_color,
                R.dimen.divider, 1);
    }

    @NonNull
    @Override
    protected BaseRefreshAdapter getAdapter() {
        return new SunshineRankAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_fragment_sunshine_rank;
    }

    @Override
    protected BasePullToRefreshFragment.Mode getMode() {
        return BasePullToRefreshFragment.Mode.REFRESH;
    }

    @Override
    protected void handleFailure() {
        super.handleFailure();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void handleRefresh() {
        super.handleRefresh();
        Map<String, String> params = new HashMap<>();

        // The type is fixed to 1 for this list, and the room id scopes the request to the current
        // room.
        params.put("type", "1");
        params.put("room_id", roomId);

        loadData(LiveManager.getInstance().getApiService().getSunshineRank(params), rankObserver);

        // The empty view stays hidden during loading and on failure, and is shown only when a
        // successful load comes back empty.
        emptyView.setVisibility(View.GONE);

    }

    @Override
    protected void handleSuccess() {
        super.handleSuccess();

        // A null or empty list clears old rows and shows the empty note; otherwise all rows are
        // replaced.
        if (rankObserver.getSunshineRanks() != null && rankObserver.getSunshineRanks().size() > 0) {
            ((SunshineRankAdapter) adapter).replaceAll(rankObserver.getSunshineRanks());
        } else {
            ((SunshineRankAdapter) adapter).clear();
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int i) {
        if (ActivityUtil.isActivityDestroyed(getActivity())){
            return;
        }
        HashMap<String, String> reportMap = new HashMap<String, String>();
        // The reported position is 1-based.
        reportMap.put("位置类型", "" + (i + 1));
       if (isAnchorEnd) {
            ListenerUtil.onReceive("mylive_page_welfareactive_rank1_user_click", reportMap);
       } else {

           ListenerUtil.onReceive("livepage_welfareactive_rank1_user_click", reportMap);
       }

        // On the anchor side inside the host activity whose class is named LivingActivity, the tap
        // is reported but no profile opens.
        if (isAnchorEnd && "LivingActivity".equals(getActivity().getClass().getSimpleName())) {
            //如果是主播端，那么就不跳转了
            return;
        }

        // A position with no item opens nothing.
        SunshineRankItem item = (SunshineRankItem) adapter.getItem(i);
        if (item != null) {

            ListenerUtil.onToPersonal(getActivity(), item.getUid(), null);
        }
    }

    @Override
    protected void lazyLoad() {
        // The first load is a refresh triggered lazily rather than at creation.
        onRefresh();
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);

        emptyView = findViewById(R.id.rl_empty);
        emptyNoteText = (TextView) findViewById(R.id.tv_empty_note);

    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);

        roomId = arguments.getString("room_id");
        isAnchorEnd = arguments.getBoolean("is_anchor_end");

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        emptyNoteText.setText("暂无阳光值贡献");

        rankObserver = new SunshineRankObserver() {
            @Override
            protected void onSuccess() {
                finishSuccess();
            }

            @Override
            protected void onFailure(int code, String message) {
                // The refresh is finished first, so the list leaves its loading state even when
                // the activity is gone.
                finishFailure();
                if (ActivityUtil.isActivityDestroyed(getActivity())){
                    return;
                }
                // Negative codes finish without a toast.
                if (code >= 0) {
                    ToastUtil.showToast(getActivity(), message);
                }

            }
        };

    }
}
