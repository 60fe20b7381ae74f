/*
 * A search screen for finding users to invite to a guild. Typing in the input sends the trimmed
 * text to "group-searchUser.html" through GuildUserNameProvider and shows the returned names in a
 * suggestion list. A search runs through performSearch when a suggestion is tapped, the search
 * button is pressed or the keyboard search action fires. performSearch passes the word to an
 * embedded GuildInviteSearchListFragment in fl_content and refreshes it. setViewState switches
 * between both panels hidden, suggestions only and results only. isSearching and searchWord are
 * shared between the text watcher, performSearch, handleRefresh and initFragment, and initFragment
 * uses views that initViews must have found first.
 */
package com.m4399.renvania.controllers.guild;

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
import com.m4399.renvania.dataprovider.guild.GuildUserNameProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.util.SoftInputUtils;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 邀请成员-搜索id
 */

public class GuildInviteSearchFragment extends BaseFragment {

    /**
     * View states read by setViewState; any value other than the two shown states falls into the
     * default branch and hides both panels, the same as STATE_HIDE_ALL.
     */
    private static final int STATE_HIDE_ALL = 0;
    private static final int STATE_SHOW_MATCHES = 1;
    private static final int STATE_SHOW_CONTENT = 2;

    private EditText searchInput;
    private ListView matchListView;

    /**
     * Holds only suggestion strings. Each row uses a layout whose tv_search_match_name text view
     * is read back when the row is clicked.
     */
    private ArrayAdapter<String> matchAdapter;
    //列表项
    private LinearLayout matchLayout;
    //内容fragment layout
    private FrameLayout contentLayout;
    //clear input
    private ImageView clearButton;

    //匹配
    private GuildUserNameProvider searchProvider;
    //当前开始
    private boolean isSearching = false;
    //当前搜索列表
    private GuildInviteSearchListFragment resultFragment;
    //当前搜索关键字
    private String searchWord;

    /**
     * Relies on getView(), so it only works after onCreateView has returned the inflated layout.
     * It also creates resultFragment and commits it into fl_content through the activity's support
     * fragment manager, so performSearch has a results fragment to drive.
     */
    private void initMatchList() {
        matchLayout = (LinearLayout) getView().findViewById(R.id.ll_match);
        matchListView = (ListView) getView().findViewById(R.id.lv_match);
        //初始化适配器
        matchAdapter = new ArrayAdapter<>(getActivity(), R.layout.m4399_view_search_match_list_item);
        matchListView.setAdapter(matchAdapter);
        //进行搜索
        matchListView.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onDebouncedItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The search word comes from the clicked row's text, trimmed, not from the
                // adapter's data.
                TextView textView = (TextView) view.findViewById(R.id.tv_search_match_name);
                performSearch(textView.getText().toString().trim());
            }
        });
        contentLayout = (FrameLayout) getView().findViewById(R.id.fl_content);
        //初始化列表
        resultFragment = new GuildInviteSearchListFragment();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_content, resultFragment)
                .commit();
    }

    private void initSearchBar() {
        clearButton = (ImageView) getView().findViewById(R.id.iv_search_del);
        searchInput = (EditText) getView().findViewById(R.id.et_search);
        ImageView backButton = (ImageView) getView().findViewById(R.id.iv_back);
        //返回事件
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SoftInputUtils.hideSoftInputFromActivity(getActivity());
                getActivity().finish();
            }
        });
        clearButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clearing the text triggers onTextChanged with an empty word, which hides both
                // panels. The keyboard is then shown again with zero delay so the user can type at
                // once.
                searchInput.setText("");

                SoftInputUtils.showSoftInputWithDelay(searchInput, getActivity(), 0);
                clearButton.setVisibility(View.INVISIBLE);
            }
        });
        //搜索事件
        TextView searchButton = (TextView) getView().findViewById(R.id.tv_search);
        searchButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                performSearch(searchInput.getText().toString().trim());
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for every action, so other IME actions are consumed without running
                // a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(searchInput.getText().toString().trim());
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
                // Trimmed before the empty check, so input of only spaces, e.g. "   ", hides both
                // panels and the clear button instead of requesting suggestions.
                String word = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(word)) {
                    clearButton.setVisibility(View.INVISIBLE);
                    setViewState(STATE_HIDE_ALL);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // performSearch sets the input text itself while isSearching is true. This
                    // guard keeps that write from reopening the suggestion panel over the results
                    // and from sending another suggestion request.
                    if (!isSearching) {
                        setViewState(STATE_SHOW_MATCHES);
                        searchUsers(word);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only matchLayout and contentLayout change here; the suggestion ListView inside matchLayout
     * is shown or hidden separately by the provider callbacks.
     */
    private void setViewState(int state) {
        switch (state) {
            case STATE_HIDE_ALL:
            default:
                matchLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                break;
            case STATE_SHOW_MATCHES:
                //显示列表项
                matchLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                break;
            case STATE_SHOW_CONTENT:
                //显示搜索结果
                matchLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void initData() {
        searchProvider = new GuildUserNameProvider();
        searchProvider.setShowErrorToast(false);
        searchProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                // Hides the suggestion list while a request is in flight, so earlier suggestions
                // are not shown for the new text.
                matchListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                // The list is filled only on code 100 with data. Any other result clears the
                // adapter and hides the list. The adapter is cleared before addAll, so new names
                // replace the old ones instead of being appended.
                if (searchProvider.getCode() == 100 && searchProvider.hasData()) {
                    matchAdapter.clear();
                    matchAdapter.addAll(Arrays.asList(searchProvider.getUserNames()));
                    matchListView.setVisibility(View.VISIBLE);
                } else {
                    matchAdapter.clear();
                    matchListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus mStatus, JSONObject headers) {

            }
        });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        enableKeyboardAdjust();
    }

    @Override
    protected void initViews() {
        initMatchList();
        initSearchBar();
    }

    /**
     * Repeats the last search. If no search has run yet, searchWord is null and performSearch only
     * shows the empty-word toast.
     */
    @Override
    protected void handleRefresh() {
        if (getActivity() != null) {
            performSearch(searchWord);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the subscription covers the
        // whole fragment lifetime, not just the view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_user_search, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        if (eventMessage == null) {
            return;
        }
        // Only the "loginOut" action acts, by finishing the hosting activity unless it is already
        // destroyed.
        if (eventMessage.getAction().equals("loginOut")) {
            if (!ActivityUtil.isActivityDestroyed(getActivity()))
                getActivity().finish();
        }
    }

    /**
     * Returns the results frame as this fragment's content container.
     */
    @Override
    public ViewGroup getContentContainer() {
        return contentLayout;
    }

    @Override
    protected View getTitleBarView() {
        return getView().findViewById(R.id.ll_top_view);
    }

    /**
     * Suggestions are skipped while searchProvider is null, that is, before initData has run.
     */
    private void searchUsers(String word) {
        if (searchProvider != null) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("word", word);
            searchProvider.request("group-searchUser.html", 0, requestParams);
        }
    }

    /**
     * An empty word only shows a toast. Otherwise the order is: set the flag, store the word,
     * write it into the input, drop focus and the keyboard, show the results panel, then hand the
     * word to resultFragment and refresh it. The setText listener runs synchronously while the
     * flag is still true, so the flag can be reset right afterwards.
     */
    private void performSearch(String word) {
        if (TextUtils.isEmpty(word)) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.input_no_search_word);
        } else {
            isSearching = true;
            searchWord = word;
            searchInput.setText(word);
            searchInput.clearFocus();
            SoftInputUtils.hideSoftInputFromActivity(getActivity());
            setViewState(STATE_SHOW_CONTENT);
            resultFragment.setSearchWord(searchWord);
            resultFragment.handleRefresh();
            isSearching = false;
        }
    }

    /**
     * If a search word is already stored, the search is repeated. Otherwise both panels start
     * hidden and the keyboard opens after a delay.
     */
    @Override
    protected void initFragment(Bundle savedInstanceState) {
        super.initFragment(savedInstanceState);
        if (TextUtils.isEmpty(searchWord)) {
            setViewState(STATE_HIDE_ALL);
            SoftInputUtils.showSoftInputDelayed(searchInput, getActivity());
        } else {
            performSearch(searchWord);
        }
    }

}
