/*
 * Runs guild search with two panels under a search bar: a suggestion list of matching guild names
 * and a result area that hosts GuildSearchListFragment. switchState moves between three states:
 * both panels hidden, suggestions only, or results only. Typing non-empty text shows the
 * suggestion panel and asks GuildNameListProvider for names, whose callback fills or hides the
 * list. Tapping a suggestion, the search button or the keyboard's search action calls doSearch,
 * which fixes the keyword, shows the result panel and makes the result fragment reload. The
 * isSearching flag keeps the text written back by doSearch from starting another suggestion
 * request.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.listener.DebouncedItemClickListener;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.guild.GuildNameListProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.util.SoftInputUtils;
import com.renvania.framework.util.ToastUtil;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Description：公会搜索页面
 */
public class GuildSearchFragment extends BaseFragment {

    /**
     * The three panel states handled by switchState; any other value leaves both panels as they
     * are.
     */
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_MATCH = 1;
    private static final int STATE_RESULT = 2;

    private EditText searchInput;
    private ImageView clearButton;
    private FrameLayout contentLayout;
    private LinearLayout matchLayout;

    private GuildSearchListFragment listFragment;

    private ArrayAdapter<String> matchAdapter;
    private ListView matchListView;

    private GuildNameListProvider searchProvider;
    /**
     * The last word passed to doSearch; it starts as the intent's "searchWord" extra and
     * handleRefresh searches with it again.
     */
    private String keyword;

    /**
     * True only inside doSearch, while its setText fires onTextChanged.
     */
    private boolean isSearching = false;

    @Override
    protected View getTitleBarView() {
        return getView().findViewById(R.id.ll_top_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_guild_search, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Lets the layout adjust to the keyboard on this search screen.
        enableKeyboardAdjust();
    }

    @Override
    protected void initViews() {
        // initMatchList must run first: it creates matchLayout and listFragment, which the search
        // bar listeners use.
        initMatchList();
        initSearchBar();
    }

    @Override
    protected void handleRefresh() {
        // Re-runs the last search; when keyword is empty, doSearch only shows the "no search word"
        // toast.
        if (getActivity() != null) {
            doSearch(keyword);
        }
    }

    /**
     * 初始化匹配列表与搜索结果页
     */
    private void initMatchList() {
        matchLayout = getView().findViewById(R.id.ll_match);
        matchListView = getView().findViewById(R.id.lv_match);

        //搜索匹配的公会列表
        matchAdapter = new ArrayAdapter<>(getActivity(), R.layout.m4399_view_search_match_list_item);
        matchListView.setAdapter(matchAdapter);
        matchListView.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onDebouncedItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = view.findViewById(R.id.tv_search_match_name);
                // The tapped row's text, trimmed, becomes the new keyword.
                doSearch(textView.getText().toString().trim());
            }
        });

        contentLayout = (FrameLayout) getView().findViewById(R.id.fl_content);

        listFragment = new GuildSearchListFragment();
        // The result fragment is put into fl_content through the activity's fragment manager, so
        // it is replaced rather than added on each initViews call.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, listFragment).commit();
    }

    /**
     * 初始化搜索栏
     */
    private void initSearchBar() {
        //返回与清空
        clearButton = getView().findViewById(R.id.iv_search_del);
        searchInput = getView().findViewById(R.id.et_search);
        (getView().findViewById(R.id.iv_back)).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SoftInputUtils.hideSoftInputFromActivity(getActivity());
                getActivity().finish();
            }
        });

        clearButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clearing the text fires onTextChanged, which hides both panels before the
                // keyboard is shown again.
                searchInput.setText("");
                SoftInputUtils.showSoftInputWithDelay(searchInput, getActivity(), 0);
                clearButton.setVisibility(View.INVISIBLE);
            }
        });

        //搜索部分
        ((TextView) getView().findViewById(R.id.tv_search)).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                doSearch(searchInput.getText().toString().trim());
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs a search, but returning true consumes every editor
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(searchInput.getText().toString().trim());
                }
                return true;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole trimmed field instead of the changed range, so whitespace-only
                // input counts as empty.
                String text = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    clearButton.setVisibility(View.INVISIBLE);
                    switchState(STATE_HIDDEN);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // Skipped while doSearch writes the keyword back, so a committed search does
                    // not jump back to suggestions.
                    if (!isSearching) {
                        switchState(STATE_MATCH);
                        requestSearch(text);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event == null) {
            return;
        }
        // A guild update refreshes results only while this page is not resumed; a successful login
        // always refreshes.
        if ("updateGuildInfo".equals(event.getAction()) && !isResumed()) {
            handleRefresh();
        } else if ("loginSuccess".equals(event.getAction())) {
            handleRefresh();
        }
    }

    @Override
    public ViewGroup getContentContainer() {
        // The result area, fl_content, is the container returned to the base class.
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }

    private void switchState(int state) {
        switch (state) {
            case STATE_HIDDEN: {
                matchLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                break;
            }
            case STATE_MATCH: {
                matchLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                break;
            }
            case STATE_RESULT: {
                matchLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    private void requestSearch(String word) {
        // searchProvider is created in initData; text changes before that send no request.
        if (searchProvider != null) {
            RequestParams params = new RequestParams();
            params.put("word", word);
            searchProvider.request("group-Search.html", 0, params);
        }
    }

    private void doSearch(String word) {
        // Empty or whitespace-only input (trimmed by the callers) only shows a toast and changes
        // nothing.
        if (TextUtils.isEmpty(word)) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.input_no_search_word);
            return;
        }
        isSearching = true;
        keyword = word;
        // Writing the chosen word into the field fires onTextChanged, which isSearching turns into
        // a clear-button update only.
        searchInput.setText(keyword);
        searchInput.clearFocus();
        //输入法
        SoftInputUtils.hideSoftInputFromActivity(getActivity());
        //切换到搜索内容态
        switchState(STATE_RESULT);
        // The keyword must be set on the result fragment before its refresh, because its loadData
        // sends that keyword.
        listFragment.setKeyword(keyword);
        listFragment.handleRefresh();
        // Reset only after the refresh call, so any later typing shows suggestions again.
        isSearching = false;
    }

    @Override
    protected void initData() {
        searchProvider = new GuildNameListProvider();
        searchProvider.setShowErrorToast(false); // 联想搜索界面，搜索时，不Toast提示
        searchProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                // The old suggestions are hidden while a new request runs.
                matchListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                // Only a response with code 100 that has data fills the list; any other response
                // clears and hides it.
                if (searchProvider.getCode() == 100 && searchProvider.hasData()) {
                    matchAdapter.clear();
                    matchAdapter.addAll(Arrays.asList(searchProvider.getGroupNames()));
                    matchListView.setVisibility(View.VISIBLE);
                } else {
                    matchAdapter.clear();
                    matchListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e, String responseString, ResponseStatus status, JSONObject rawData) {

            }
        });
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // Null when the extra is absent; TextUtils.isEmpty treats that like an empty word.
        keyword = intent.getStringExtra("searchWord");
    }

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        super.initFragment(savedInstanceState);
        // With no start word the page waits for input with the keyboard open; otherwise it
        // searches right away.
        if (TextUtils.isEmpty(keyword)) {
            switchState(STATE_HIDDEN);
            SoftInputUtils.showSoftInputDelayed(searchInput, getActivity());
        } else {
            doSearch(keyword);
        }
    }
}
