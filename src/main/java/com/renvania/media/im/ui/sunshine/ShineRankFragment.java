/*
 * Shows the sunshine rank of one live room in a refresh-only pull-to-refresh list. Each refresh
 * sends type 2 and the room id through the API service with rankObserver, whose callbacks call
 * finishSuccess or finishFailure. handleSuccess fills the ShineRankAdapter from the data held by
 * rankObserver, or shows the empty view. A tap logs an analytics event, chosen by whether the list
 * is on the anchor's side, and may open the tapped user's personal page. rankObserver is created
 * in initData, so no refresh may run before that.
 */
package com.renvania.media.im.ui.sunshine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvania.framework.refresh.BasePullToRefreshFragment;
import com.renvania.framework.refresh.BaseRefreshAdapter;
import com.renvania.framework.refresh.RecyclerRefreshFragment;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.DividerItemDecoration;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.adapter.ShineRankAdapter;
import com.renvania.media.im.entity.SunshineRankItem;
import com.renvania.media.im.retrofit.observer.SunshineRankObserver;
import com.renvania.media.im.util.ListenerUtil;

import java.util.HashMap;
import java.util.Map;

public class ShineRankFragment extends RecyclerRefreshFragment {

  private String roomId;
  /**
   * True when the list is shown on the anchor's side; it picks the event name and can stop the
   * personal page from opening.
   */
  private boolean anchorEnd;

  private View emptyView;
  private TextView emptyNoteView;

  private SunshineRankObserver rankObserver;

  public static ShineRankFragment newInstance(String roomId, boolean anchorEnd) {
    ShineRankFragment fragment = new ShineRankFragment();
    Bundle args = new Bundle();

    args.putString("room_id", roomId);
    args.putBoolean("is_anchor_end", anchorEnd);

    fragment.setArguments(args);
    return fragment;
  }

  @Override protected RecyclerView.ItemDecoration createCustomItemDecoration() {
    DividerItemDecoration itemDecoration =
        new DividerItemDecoration(getResources(), R.color.m4399youpai_divider_line_color,
            R.dimen.divider, LinearLayoutManager.VERTICAL);
    itemDecoration.addExcludedPositions(0, 2);
    return itemDecoration;
  }

  @NonNull @Override protected BaseRefreshAdapter getAdapter() {
    return new ShineRankAdapter();
  }

  @Override protected int getLayoutId() {
    return R.layout.m4399_ypsdk_fragment_sunshine_rank;
  }

  @Override protected BasePullToRefreshFragment.Mode getMode() {
    return BasePullToRefreshFragment.Mode.REFRESH;
  }

  @Override protected void lazyLoad() {
    // The first load goes through the same refresh path as a pull.
    onRefresh();
  }

  @Override protected void handleFailure() {
    super.handleFailure();

    // On failure the empty view is hidden, so an error does not look like an empty rank.
    emptyView.setVisibility(View.GONE);
  }

  @Override protected void handleRefresh() {
    super.handleRefresh();

    Map<String, String> params = new HashMap<>();
    params.put("type", "2");
    params.put("room_id", roomId);

    loadData(LiveManager.getInstance().getApiService().getSunshineRank(params), rankObserver);

    // The empty view stays hidden while the request runs; only handleSuccess shows it again.
    emptyView.setVisibility(View.GONE);
  }

  @Override protected void handleSuccess() {
    super.handleSuccess();

    // A last time above 0 counts as having data. Otherwise the empty view is shown and the adapter
    // is emptied.
    if (rankObserver.getLastTime() > 0) {
      ((ShineRankAdapter) adapter).setLastTime(rankObserver.getLastTime());
      ((ShineRankAdapter) adapter).replaceAll(rankObserver.getSunshineRanks());
    } else {
      adapter.clear();
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  @Override protected void initView(@Nullable ViewGroup container, @Nullable Bundle state) {
    super.initView(container, state);

    emptyView = findViewById(R.id.rl_empty);
    emptyNoteView = (TextView) findViewById(R.id.tv_empty_note);
  }

  @Override protected void handleArguments(Bundle arguments) {
    super.handleArguments(arguments);
    roomId = arguments.getString("room_id");
    anchorEnd = arguments.getBoolean("is_anchor_end");
  }

  @Override protected void initData(@Nullable Bundle state) {
    super.initData(state);

    emptyNoteView.setText("暂无阳光普照");

    rankObserver = new SunshineRankObserver() {
      @Override protected void onSuccess() {
        finishSuccess();
      }

      @Override protected void onFailure(int code, String msg) {
        // finishFailure runs before the destroyed check so the refresh ends even when no toast can
        // be shown. Only codes of 0 or more show the server message; negative codes fail silently.
        finishFailure();
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
          return;
        }
        if (code >= 0) {
          ToastUtil.showToast(getActivity(), msg);
        }
      }
    };
  }

  @Override public void onItemClick(View view, int position) {
    if (ActivityUtil.isActivityDestroyed(getActivity())) {
      return;
    }

    HashMap<String, String> params = new HashMap<>();
    // The position sent is 1-based, so tapping the first row reports "1".
    params.put("位置类型", position + 1 + "");
    if (anchorEnd) {
      ListenerUtil.onReceive("mylive_page_welfareactive_rank2_user_click", params);
    } else {
      ListenerUtil.onReceive("livepage_welfareactive_rank2_user_click", params);
    }

    // the anchor's own live page does not open the personal page
    if (anchorEnd && "LivingActivity".equals(getActivity().getClass().getSimpleName())) {
      return;
    }
    // The item at the tapped position is cast to SunshineRankItem to get the uid of the user whose
    // page opens.
    ListenerUtil.onToPersonal(getActivity(), ((SunshineRankItem) adapter.getItem(position)).getUid(), null);
  }
}
