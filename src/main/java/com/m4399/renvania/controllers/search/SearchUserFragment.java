/*
 * Lists users whose nickname matches a search keyword, page by page, and opens a live room or a
 * personal page on tap. The keyword comes from the "word" argument or from setKeyword. startSearch
 * empties the provider and adapter, then asks search-SuggestByNick.html for the first page with
 * that word. Later pages go through addRequestParams while the provider reports more, and
 * onLastPageReached copies the provider's users into the adapter under a total-count header.
 * Scrolling the list or pressing the tips view hides the soft keyboard.
 */
package com.m4399.renvania.controllers.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.SearchResultUserAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.search.UserListProvider;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.m4399.renvania.util.SoftInputUtils;

import java.util.HashMap;

public class SearchUserFragment extends BasePullToRefreshRecyclerFragment {

    /**
     * Created in createDataProvider and filled by each request. startSearch, addRequestParams and
     * onLastPageReached all read it, so it has to exist before a search starts.
     */
    private UserListProvider userProvider;
    private SearchResultUserAdapter userAdapter;
    private String keyword;

    @Override
    protected void initViews() {
        super.initViews();
        // Fires on every scroll state change, so the keyboard opened for typing the keyword closes
        // as soon as the results are dragged.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //滑动隐藏软键盘
                SoftInputUtils.hideSoftInputFromActivity(getActivity());
            }
        });

        tipsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //按下时隐藏软键盘
                        SoftInputUtils.hideSoftInputFromActivity(getActivity());
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch unconsumed, so the tips view still handles it
                // after the keyboard is hidden.
                return false;
            }
        });
    }

    @Override
    protected void lazyLoad() {
        startSearch();
    }

    @Override
    protected void initIntentData(Bundle bundle, Intent i) {
        keyword = getArguments().getString("word");
    }

    /**
     * Only stores the word; a caller has to call startSearch afterwards to fetch results for it.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        return userProvider = new UserListProvider();
    }

    @Override
    protected void onLastPageReached() {
        if (activity != null) {
            // The header text is the search_result string formatted with the provider's total
            // count, and then the list is swapped for the provider's users. The activity check
            // skips all of this when the fragment is detached.
            userAdapter.getHeaderHolder().setText(R.id.tv_count, activity.getString(R.string.search_result, userProvider.getTotalCount()));
            userAdapter.getHeaderHolder().setVisible(R.id.tv_count, true);
            userAdapter.replaceAll(userProvider.getUsers());
        }
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.m4399_layout_search_result_count;
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        userAdapter = new SearchResultUserAdapter();
        return userAdapter;
    }

    @Override
    protected void handleRefresh() {
        // Pull-to-refresh restarts the search from the first page, and only while the fragment is
        // attached.
        if (getActivity() != null) {
            lazyLoad();
        }
    }

    @Override
    protected int getRefreshMode() {
        return 1;
    }

    @Override
    public void onItemClick(View view, int position) {

        HashMap<String, String> params = new HashMap<>();
        params.put("button", "column");
        AnalyticsUtil.trackEventWithParams("searchresult_user_list_click", params);

        User user = userAdapter.getItem(position);
        // A living value of 1 or an anchor preview sends the tap to the live player with the
        // user's room id; any other user opens the personal page by user id.
        if (user.getLiving() == 1 || user.isAnchorPreview()) {
            LivePlayerUtil.enterLivePlayer(getActivity(), String.valueOf(user.getRoomId()));
        } else {
            PersonalActivity.enterActivity(getActivity(), user.getId());
        }
    }

    /**
     * 开始搜索，加载第一页数据
     */
    public void startSearch() {
        //重新加载第一页数据
        userProvider.clear();
        // Provider and adapter are emptied and the list is scrolled to the top before the request,
        // so rows from the previous keyword are dropped before the new results load.
        recyclerView.scrollToPosition(0);
        userAdapter.clear();
        showLoading(); //显示加载框
        RequestParams params = new RequestParams();
        params.put("word", keyword);
        userProvider.request("search-SuggestByNick.html", 0, params);
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity()) {
            @Override
            protected int getLayoutId() {
                return R.layout.m4399_layout_search_result_no_data;
            }
        };
    }


    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getView();
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        //加载下一页
        if (userProvider.hasMore()) {
            params.put("word", keyword);
            userProvider.request("search-SuggestByNick.html", 0, params);

            AnalyticsUtil.trackEvent("searchresult_user_list_load");
        }
    }
}
