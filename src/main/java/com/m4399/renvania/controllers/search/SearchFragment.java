/*
 * Runs a search screen that switches among three containers: a default panel of history, hot
 * labels and recommended lives, a suggestion list shown while typing, and a four-tab result pager.
 * Typing non-empty text requests suggestions through one provider, while the hot-word provider
 * loads on data load and on every network change; both report back through callbacks that fill
 * adapters. Every search, whether from the button, the keyboard action, a suggestion, a hot label,
 * a history entry, the All tab or the intent, goes through search, which saves SQLite history,
 * shows the result state and pushes the word into the result pages. The searching flag and the
 * searchWord field are the shared state that ties these steps together.
 */
package com.m4399.renvania.controllers.search;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.SearchHistoryAdapter;
import com.m4399.renvania.adapters.SearchHotAdapter;
import com.m4399.renvania.adapters.SearchLikeAdapter;
import com.m4399.renvania.adapters.SearchMatchAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.search.SearchHintProvider;
import com.m4399.renvania.dataprovider.search.SearchTitleProvider;
import com.m4399.renvania.db.SqliteVideoDataSource;
import com.m4399.renvania.entity.Label;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.SoftInputUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.framework.widget.DividerItemDecoration;
import com.renvania.media.im.entity.LiveInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchFragment extends BaseFragment implements NetworkStateListener {
    /**
     * 搜索结果列表
     */
    private static final int STATE_RESULT = 2;
    /**
     * 相似列表
     */
    private static final int STATE_MATCH = 1;
    /**
     * 默认列表
     */
    private static final int STATE_DEFAULT = 0;
    /**
     * 全部隐藏
     */
    private static final int STATE_NONE = 4;

    /**
     * tab 全部
     */
    private static final int TAB_ALL = 0;
    /**
     * tab 直播
     */
    private static final int TAB_LIVE = 1;
    /**
     * tab 视频
     */
    private static final int TAB_VIDEO = 2;
    /**
     * tab 用户
     */
    private static final int TAB_USER = 3;

    /**
     * 加载搜索提示需要
     */
    private SearchTitleProvider suggestProvider;
    /**
     * 用于显示匹配情况的列表
     */
    private RecyclerView matchList;
    /**
     * 匹配列表适配器
     */
    private SearchMatchAdapter matchAdapter;
    /**
     * 顶部标签页title
     */
    private String[] tabTitles = new String[]{"全部", "直播", "视频", "用户"};
    /**
     * Result pages in tab order All, Live, Video, User, so an index here matches the TAB_
     * constants and tabTitles; built once by initResultPages.
     */
    private List<BaseFragment> fragments;
    /**
     * 翻页
     */
    private ViewPager viewPager;
    /**
     * Null until the first search builds the result pages; refreshResults uses this null check to
     * choose between building the pages and updating them.
     */
    private SearchAllFragment allFragment;
    private SearchVideoFragment videoFragment;
    private SearchLiveFragment liveFragment;
    private SearchUserFragment userFragment;
    /**
     * 搜索的关键字
     */
    private String searchWord;
    /**
     * 推荐关键字
     */
    private String hintWord;

    private static final String TAG = "SearchFragment";
    /**
     * 搜索框
     */
    private EditText searchEdit;
    /**
     * 右侧清空文本框
     */
    private ImageView clearButton;
    /**
     * 热门、历史、猜你喜欢的容器布局
     */
    private NestedScrollView defaultScrollView;
    /**
     * 匹配列表容器
     */
    private LinearLayout matchLayout;
    /**
     * 直播、视频、用户搜索结果容器布局
     */
    private RelativeLayout resultLayout;
    /**
     * 保存历史记录布局
     */
    private RelativeLayout historyLayout;
    /**
     * 数据库操作对象
     */
    private SqliteVideoDataSource dbHelper;
    /**
     * 搜索历史记录
     */
    private List<String> historyList;
    /**
     * 搜索历史记录adapter
     */
    private SearchHistoryAdapter historyAdapter;
    /**
     * 热搜标签布局
     */
    private RelativeLayout hotLayout;
    /**
     * 热门搜索提供者
     */
    private SearchHintProvider hotWordProvider;
    /**
     * 热门标签适配器
     */
    private SearchHotAdapter hotAdapter;
    /**
     * 猜你喜欢列表布局
     */
    private RelativeLayout likeLayout;
    /**
     * 猜你喜欢热门视频适配器
     */
    private SearchLikeAdapter likeAdapter;
    /**
     * 正在执行搜索，此时不请求匹配列表
     */
    private boolean searching = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.m4399_fragment_search, container,
                false);

        return root;
    }

    /**
     * Logs leaving the search page before the base class tears the fragment down.
     */
    @Override
    public void onDestroy() {
        HashMap<String, String> map = new HashMap<>();
        map.put("页面", "搜索页");
        AnalyticsUtil.trackEventWithParams("page_out", map);
        super.onDestroy();
    }

    @Override
    protected View getTitleBarView() {
        return getView().findViewById(R.id.ll_top_view);
    }

    /**
     * Both extras may be absent: a missing searchWord opens the default panel, and a missing
     * hintWord keeps the layout's own hint.
     */
    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        searchWord = intent.getStringExtra("searchWord");
        hintWord = intent.getStringExtra("hintWord");
    }

    /**
     * 加载:热门搜索、热门直播等
     */
    private void requestHotWords() {
        // Hot labels and recommended lives come from this single response and are handled in the
        // callback set up in initData.
        hotWordProvider.request("search-hotWord.html", 0, null);
    }

    /**
     * Any change of network state, not only reconnecting, sends a new hot-word request.
     */
    @Override
    public void onNetworkStateChanged(NetworkState newState) {
        requestHotWords();
    }

    /**
     * Uses searchEdit, so initViews must already have run; a word from the intent goes straight to
     * the result state instead of the default panel.
     */
    @Override
    protected void initFragment(Bundle savedInstanceState) {

        super.initFragment(savedInstanceState);
        // 设置页面标题
        setPageTitle("搜索界面");

        // 设置搜索框的hint
        if (!TextUtils.isEmpty(hintWord)) {
            searchEdit.setHint(hintWord);
        }

        if (TextUtils.isEmpty(searchWord)) {
            showState(STATE_DEFAULT);
            // 没有搜索内容时弹出软键盘
            SoftInputUtils.showSoftInputDelayed(searchEdit, getActivity());
        }else{
            search(searchWord);
        }

    }

    /**
     * Creates both providers with error toasts turned off; their callbacks are the only places
     * where the hot, like and match adapters are filled from network data.
     */
    @Override
    protected void initData() {
        hotWordProvider = new SearchHintProvider();
        hotWordProvider.setShowErrorToast(false);
        hotWordProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // 显示热门标签
                if (hotWordProvider.hasLabels()) {
                    showHotLabels(hotWordProvider.getLabels());
                }
                // 显示热门直播
                if (hotWordProvider.hasLiveInfos()) {
                    showLiveResults(hotWordProvider.getLiveInfos());
                }
            }

            // Failures are ignored, so the hot and like sections keep whatever they showed before.
            @Override
            public void onError(Throwable e, String errorMsg,
                                ResponseStatus responseException, JSONObject rawJsonData) {

            }
        });
        suggestProvider = new SearchTitleProvider();
        suggestProvider.setShowErrorToast(false);
        suggestProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                // Hides the previous suggestions while the new request is in flight.
                matchList.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                // Suggestions are shown only when the response code is 100 and titles exist; any
                // other outcome empties and hides the list so stale matches do not stay on screen.
                if (suggestProvider.getCode() == 100 && suggestProvider.hasData()) {
                    showMatchResults(suggestProvider.getTitles());
                } else {
                    matchAdapter.clear();
                    matchAdapter.notifyDataSetChanged();
                    matchList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e, String errorMsg,
                                ResponseStatus responseException, JSONObject rawJsonData) {

            }
        });
    }

    /**
     * Order matters: initSearchBar finds searchEdit, which later handlers use, initHistory creates
     * dbHelper and historyAdapter, and loadHistory runs last because it needs both.
     */
    @Override
    protected void initViews() {
        initResultViews();
        initSearchBar();
        initHistory();
        initHotWords();
        initLike();
        initMatch();
        loadHistory();
    }

    @Override
    protected void loadData() {
        requestHotWords();
    }

    /**
     * 初始化 搜索结果容器布局
     */
    private void initResultViews() {
        resultLayout = (RelativeLayout) getView().findViewById(R.id.ll_result);
        defaultScrollView = (NestedScrollView) getView().findViewById(R.id.sv_default);
        matchLayout = (LinearLayout) getView().findViewById(R.id.ll_match);

        // Returning false lets the scroll view still handle the touch, so hiding the keyboard does
        // not block scrolling.
        defaultScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // 点击滑动时候 隐藏键盘
                SoftInputUtils.hideSoftInputFromActivity(getActivity());
                return false;
            }
        });
        defaultScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                // 点击滑动时候 隐藏键盘
                SoftInputUtils.hideSoftInputFromActivity(getActivity());
            }
        });
    }

    /**
     * 初始化 搜索框和搜索按钮，关闭按钮
     */
    private void initSearchBar() {
        clearButton = (ImageView) getView().findViewById(R.id.iv_search_del);
        searchEdit = (EditText) getView().findViewById(R.id.et_search);

        getView().findViewById(R.id.iv_back).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SoftInputUtils.hideSoftInputFromActivity(getActivity());
                AnalyticsUtil.trackEvent("search_button_back_click");
                getActivity().finish();
            }
        });

        clearButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Emptying the text fires the TextWatcher, which switches back to the default
                // panel; the zero delay shows the keyboard at once.
                searchEdit.setText("");
                SoftInputUtils.showSoftInputWithDelay(searchEdit, getActivity(), 0);
                clearButton.setVisibility(View.INVISIBLE);
            }
        });

        final TextView enterButton = (TextView) getView().findViewById(R.id.tv_search);
        enterButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // false marks the search as coming from the button, not the keyboard, in the
                // logged event.
                performSearch(searchEdit, false);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is consumed by returning true, but only IME_ACTION_SEARCH
                // starts a search; other actions do nothing.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        performSearch(searchEdit, true);
                        return true;
                }
                return true;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence input, int start,
                                          int count, int after) {}
            @Override
            public void onTextChanged(CharSequence input, int start, int before,
                                      int count) {
                // Reads the whole trimmed text rather than the changed range, so whitespace-only
                // input counts as empty and returns to the default panel.
                String word = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(word)) {
                    clearButton.setVisibility(View.INVISIBLE);
                    showState(STATE_DEFAULT);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // search() sets the box text itself, which re-enters this callback; the
                    // searching flag keeps that echo from switching to the suggestion list and
                    // sending a suggestion request over the results.
                    if (!searching) {
                        showState(STATE_MATCH);
                        requestSuggest(word);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable input) {
            }
        });
    }

    /**
     * Chooses the word to search: an empty box with a non-default hint, such as a hintWord from
     * the intent, searches the hint; otherwise the trimmed input is used, and an empty one ends in
     * the toast from search. Logs the chosen word and whether the keyboard or the button started
     * it.
     */
    private void performSearch(EditText searchEdt, boolean isKeyboard) {
        String input = searchEdt.getText().toString().trim();
        String hint = searchEdt.getHint().toString().trim();
        HashMap<String, String> map = new HashMap<>();
        // The hint is used only when it differs from the default hint string resource, so the
        // stock placeholder text is never searched.
        if (TextUtils.isEmpty(input) && !TextUtils.isEmpty(hint)
                && !RenvaNiaApplication.getContext().getResources().getString(R.string.search_edit_hint).equals(hint)) {
            map.put("searchWords", hint);
            search(hint);
        } else {
            map.put("searchWords", input);
            search(input);
        }
        // Each entry point writes its own value into this shared static category: search here,
        // others for matches, hot labels and history.
        StatLogger.OTHER_CATEGORY = "搜索";
        map.put("方式", isKeyboard ? "键盘" : "搜索按钮");
        AnalyticsUtil.trackEventWithParams("search_button_search_click", map);
    }

    /**
     * 请求相似搜索结果
     *
     * @param word
     */
    private void requestSuggest(String word) {
        // Sent on every text change with non-empty text while no search is running; responses land
        // in the suggestProvider callback.
        RequestParams params = new RequestParams();
        params.put("word", word);
        suggestProvider.request("search-pregWord.html", 0, params);

    }

    /**
     * 显示状态
     *
     * @param state
     */
    private void showState(int state) {
        // In the first three states exactly one container is visible; STATE_NONE hides all three,
        // and an unknown value changes nothing.
        switch (state) {
            case STATE_DEFAULT:
                defaultScrollView.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                matchLayout.setVisibility(View.GONE);
                break;
            case STATE_MATCH:
                resultLayout.setVisibility(View.GONE);
                defaultScrollView.setVisibility(View.GONE);
                matchLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_RESULT:
                resultLayout.setVisibility(View.VISIBLE);
                defaultScrollView.setVisibility(View.GONE);
                matchLayout.setVisibility(View.GONE);
                break;
            case STATE_NONE:
                resultLayout.setVisibility(View.GONE);
                defaultScrollView.setVisibility(View.GONE);
                matchLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 初始化 猜你喜欢 直播列表
     */
    private void initLike() {
        likeLayout = (RelativeLayout) getView().findViewById(R.id.rl_like);
        likeAdapter = new SearchLikeAdapter();

        RecyclerView likeListView = (RecyclerView) getView().findViewById(R.id.rv_search_like);
        likeListView.setHasFixedSize(true);
        likeListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity());
        // No divider after the last row, and each divider is inset 10dp on both sides.
        itemDecoration.setDrawLastDivider(false);
        itemDecoration.setLeftPadding(DensityUtil.dip2px(getActivity(), 10.0F));
        itemDecoration.setRightPadding(DensityUtil.dip2px(getActivity(), 10.0F));
        likeListView.addItemDecoration(itemDecoration);
        likeListView.setAdapter(likeAdapter);

    }

    /**
     * 初始化 匹配情况列表
     */
    private void initMatch() {
        matchList = (RecyclerView) getView().findViewById(R.id.rv_match);
        matchList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        matchList.setLayoutManager(layoutManager);
        matchList.addItemDecoration(new DividerItemDecoration(getActivity()));
        matchAdapter = new SearchMatchAdapter();
        matchList.setAdapter(matchAdapter);
        // Tapping a suggestion runs the same search path as typing the word and pressing search.
        matchAdapter.setMatchListener(new SearchMatchAdapter.OnMatchClickListener() {
            @Override
            public void onMatchClick(String keyword) {
                StatLogger.OTHER_CATEGORY = "匹配列表";
                search(keyword);
                AnalyticsUtil.trackEvent("search_match_item_click");
            }
        });
    }

    /**
     * Order matters here: searching is raised before setText so the TextWatcher ignores the echo,
     * searchWord is assigned before refreshResults because the result pages read it, and the flag
     * is lowered only after every step has run on this thread. An empty word only shows a toast
     * and changes nothing else.
     */
    private void search(String word) {
        // Trimming here means input padded with spaces and the bare word share one history entry.
        word = word.trim();
        if (TextUtils.isEmpty(word)) {
            ToastUtil.showToast(
                    RenvaNiaApplication.getContext(),
                    R.string.input_no_search_word);
        } else {
            searching = true;

            getPageTracer().setPageName("搜索结果[word=" + word + "]");
            searchEdit.setText(word);

            // 更新历史记录
            saveHistory(word);
            showState(STATE_RESULT);
            searchWord = word;
            searchEdit.clearFocus();
            // 隐藏软键盘
            SoftInputUtils.hideSoftInputFromActivity(getActivity());
            //更新结果
            refreshResults();

            searching = false;
        }
    }

    /**
     * 初始化 搜索结果标签页
     */
    private void initResultPages() {
        // One Bundle is shared by all four pages, so each reads the same word argument when
        // created.
        Bundle bundle = new Bundle();
        bundle.putString("word", searchWord);
        allFragment = new SearchAllFragment();
        allFragment.setArguments(bundle);
        // The All page can start a new search with a word, or move the pager to another tab by
        // index.
        allFragment.setListener(new SearchAllFragment.SearchAllListener() {
            @Override
            public void onWordSelected(String word) {
                search(word);
            }

            @Override
            public void onTabSelected(int position) {
                viewPager.setCurrentItem(position, true);
            }
        });
        videoFragment = new SearchVideoFragment();
        videoFragment.setArguments(bundle);
        liveFragment = new SearchLiveFragment();
        liveFragment.setArguments(bundle);
        userFragment = new SearchUserFragment();
        userFragment.setArguments(bundle);

        SlidingTabLayout tabLayout = (SlidingTabLayout) getView().findViewById(R.id.search_tabs);
        viewPager = (ViewPager) getView().findViewById(R.id.vp_search_result);
        fragments = new ArrayList<>();
        fragments.add(allFragment);
        fragments.add(liveFragment);
        fragments.add(videoFragment);
        fragments.add(userFragment);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> map = new HashMap<>();
                // A position outside the four tabs logs the event with an empty map.
                switch (position) {
                    case TAB_ALL:
                        map.put("按钮", "全部");
                        break;
                    case TAB_LIVE:
                        map.put("按钮", "直播");
                        break;
                    case TAB_VIDEO:
                        map.put("按钮", "视频");
                        break;
                    case TAB_USER:
                        map.put("按钮", "用户");
                        break;
                }
                AnalyticsUtil.trackEventWithParams("searchresult_tab_click", map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });

        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Besides returning the tab text, also stores it as that page's title each time
                // the tab strip asks.
                if (fragments.get(position) != null) {
                    fragments.get(position).setPageTitle(tabTitles[position]);
                }
                return tabTitles[position];
            }
        };
        // A limit of size minus one, 3 here, keeps the views of all four pages when switching
        // tabs.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * 用当前搜索词刷新各个结果页
     */
    private void refreshResults() {
        // The first search builds the pages with searchWord in their arguments; later searches
        // push the new word into the existing pages and reset their loaded flags.
        if (allFragment == null || videoFragment == null
                || liveFragment == null || userFragment == null) {
            initResultPages();
        } else {
            allFragment.setWord(searchWord);
            allFragment.resetDataLoaded();

            videoFragment.setKeyword(searchWord);
            videoFragment.resetDataLoaded();

            liveFragment.setSearchWord(searchWord);
            liveFragment.resetDataLoaded();

            userFragment.setKeyword(searchWord);
            userFragment.resetDataLoaded();

            // Selecting the page already shown would not change the page, so All is told it is
            // visible directly; otherwise the pager moves to All.
            if (viewPager.getCurrentItem() == TAB_ALL) {
                allFragment.onVisible();
            } else {
                viewPager.setCurrentItem(TAB_ALL, true);

            }
        }

    }

    /**
     * 加载 历史记录
     */
    public void loadHistory() {
        // The query runs on the calling thread; when no activity is attached, the previous list is
        // kept.
        if (getActivity() != null) {
            // 在这里获取历史记录信息
            // 这里不在另外请求线程了，因为本地数据库没必要另外放在线程里面
            // 只是获取本地数据
            historyList = dbHelper.querySearchHistory("select SHid _id,SHname from SearchHistory", null);
            historyAdapter.replaceAll(historyList);
        }
        // Hides the history block when the table has no rows.
        historyLayout.setVisibility(historyList.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Keeps history ordered by SHid: an existing copy of the word is deleted first, so a repeated
     * word moves to the end instead of appearing twice.
     */
    private void saveHistory(String word) {
        // 如果有查询的历史，则先删除，再在末尾添加进去
        Cursor cursor = dbHelper.rawQuery("select SHid _id from SearchHistory where SHname =?", new String[]{"" + word});
        if (cursor != null && cursor.getCount() != 0) {
            dbHelper.execute("delete from SearchHistory where SHname =?", new String[]{"" + word});
            // Re-reading after the delete keeps the size of historyList current for the limit
            // check below.
            historyList = dbHelper.querySearchHistory(
                    "select SHid _id,SHname from SearchHistory", null);
        }
        if (cursor != null) {
            cursor.close();
        }

        /*
         * 如有超过3个历史记录，则删除插入的第一个
         */
        if (historyList.size() > 3) {
            dbHelper.execute("delete from SearchHistory where SHid=(select min(SHid) from SearchHistory)", new String[0]);
        }

        // 然后再添加进去
        dbHelper.execute("insert into SearchHistory values(null,?)", new String[]{word});

        // Reloads historyList and the adapter from the table, so the next save checks the new
        // size.
        loadHistory();
    }

    /**
     * 初始化热门搜索
     */
    private void initHotWords() {
        hotLayout = (RelativeLayout) getView().findViewById(R.id.rl_hot);
        hotAdapter = new SearchHotAdapter();
        RecyclerView hotList = (RecyclerView) getView().findViewById(R.id.rv_search_hot);
        setFlexLayout(hotList);
        hotList.setAdapter(hotAdapter);

        hotAdapter.setItemClickListener(new SearchHotAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                StatLogger.OTHER_CATEGORY = "热门推荐";
                // Takes the word from the tapped chip's text rather than the adapter data, then
                // runs the common search path.
                TextView nameTv = (TextView) view.findViewById(R.id.tv_search_hot_name);
                String word = nameTv.getText().toString().trim();
                search(word);
                HashMap<String, String> map = new HashMap<>();
                map.put("searchWords", word);
                AnalyticsUtil.trackEventWithParams("search_hot_item_click", map);
            }
        });
    }

    /**
     * Lays items out left to right and wraps them onto new rows; used for both hot labels and
     * history.
     */
    private void setFlexLayout(RecyclerView hotList) {
        FlexboxLayoutManager manager = new FlexboxLayoutManager(getActivity());
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        hotList.setLayoutManager(manager);
    }

    /**
     * 显示热门标签
     *
     * @param words
     */
    private void showHotLabels(final ArrayList<Label> words) {
        // Skipped once no activity is attached; this is the only place hotLayout is made visible.
        if (getActivity() != null) {
            hotAdapter.replaceAll(words);
            hotLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示匹配结果
     *
     * @param matchWords
     */
    private void showMatchResults(String[] matchWords) {
        // Uses the box's current text, which may differ from the requested word if typing
        // continued.
        matchAdapter.setKeyword(searchEdit.getText().toString().trim());
        matchAdapter.clear();
        matchAdapter.addAll(Arrays.asList(matchWords));
        matchAdapter.notifyDataSetChanged();
        matchList.setVisibility(View.VISIBLE);
    }

    /**
     * 显示猜你喜欢
     *
     * @param infos
     */
    private void showLiveResults(final ArrayList<LiveInfo> infos) {
        // Skipped once no activity is attached; this is the only place likeLayout is made visible.
        if (getActivity() != null) {
            likeAdapter.replaceAll(infos);
            likeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化 历史记录列表
     */
    private void initHistory() {
        // dbHelper and historyAdapter are created here, so loadHistory and saveHistory must not
        // run before initHistory.
        dbHelper = new SqliteVideoDataSource(getActivity());
        historyAdapter = new SearchHistoryAdapter();
        historyLayout = (RelativeLayout) getView().findViewById(R.id.rl_history);

        RecyclerView searchHisView = (RecyclerView) getView().findViewById(R.id.rv_search_history);
        setFlexLayout(searchHisView);
        searchHisView.setAdapter(historyAdapter);

        ImageView delView = (ImageView) getView().findViewById(R.id.iv_clear_history);
        delView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("search_history_button_clean_click");
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), RenvaNiaApplication.getContext().getResources()
                        .getString(R.string.content_dialog_delete_search_history));
                confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Deletes every row of the table and hides the history block.
                        dbHelper.execute("delete from SearchHistory", null);
                        historyLayout.setVisibility(View.GONE);
                    }
                });
                confirmDialog.show();
            }
        });
        historyAdapter.setItemClickListener(new SearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                StatLogger.OTHER_CATEGORY = "历史搜索";
                // Takes the word from the tapped chip's text, then runs the common search path,
                // which also moves that word to the newest history entry.
                TextView nameTv = (TextView) view.findViewById(R.id.tv_search_histroy_name);
                String word = nameTv.getText().toString().trim();
                search(word);
                HashMap<String, String> map = new HashMap<>();
                map.put("searchWords", word);
                AnalyticsUtil.trackEventWithParams("search_history_item_click", map);

            }
        });
    }

}
