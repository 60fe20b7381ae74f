/*
 * Lists the videos that HistoryManager returns in a ListView, and shows an empty layout in its
 * place when there are none. The title bar belongs to the host activity. It switches between a
 * delete icon, which puts the adapter into delete mode, and a done label, which leaves that mode
 * and checks again whether the list is empty.
 */
package com.m4399.renvania.controllers.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.HistoryVideoAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.HistoryManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.widget.TitleBar;
import com.renvania.framework.util.ToastUtil;

import java.util.List;

public class HistoryFragment extends BaseFragment {

    private ListView historyListView;
    private RelativeLayout emptyLayout;
    private TitleBar historyTitleBar;

    private HistoryVideoAdapter historyAdapter;

    private void showNormalTitle() {
        historyTitleBar.setCustomImageButtonVisibility(View.VISIBLE);
        historyTitleBar.setCustomTextViewVisibility(View.GONE);
    }

    private void showEditTitle() {
        historyTitleBar.setCustomImageButtonVisibility(View.GONE);
        historyTitleBar.setCustomTextViewVisibility(View.VISIBLE);
    }

    /**
     * A count of zero or less shows the empty layout instead of the list. The check runs at start
     * with the loaded size and again whenever the done label is pressed.
     */
    private void updateEmptyState(int count) {
        if (count <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            historyListView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            historyListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        historyListView = (ListView) getView().findViewById(R.id.lv_history);
        emptyLayout = (RelativeLayout) getView().findViewById(R.id.rl_fail);

        // Looked up on the activity rather than the fragment view, because the title bar lives in
        // the host layout.
        historyTitleBar = (TitleBar) getActivity().findViewById(R.id.title_bar);
        showNormalTitle();

        HistoryManager historyManager = new HistoryManager(getActivity());

        List<Video> temp = historyManager.getHistory();

        if (getActivity() != null) {
            historyAdapter = new HistoryVideoAdapter(getActivity());

            historyAdapter.setVideos(temp);

            historyListView.setAdapter(historyAdapter);
        }
        historyTitleBar.setOnCustomImageButtonClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("history_top_button_clean_click");
                // An empty adapter means there is nothing to delete, so only a toast is shown and
                // the title stays unchanged.
                if (historyAdapter.getCount() == 0) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "已经全部清空了~");
                } else {
                    showEditTitle();
                    historyAdapter.setShowDelete(true);
                    historyAdapter.notifyDataSetChanged();
                }
            }
        });

        historyTitleBar.setOnCustomTextViewClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showNormalTitle();
                // Uses the adapter's current count, so rows removed in delete mode are reflected
                // before the title resets.
                updateEmptyState(historyAdapter.getCount());
                historyAdapter.setShowDelete(false);
                historyAdapter.notifyDataSetChanged();
            }
        });

        // Uses the fetched list's size, which matches what the adapter was just given.
        updateEmptyState(temp.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_mine_history, container, false);
    }

}
