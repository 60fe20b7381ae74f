/*
 * Lets the user search for another user to share content with, in two stages. Each edit in the
 * search box requests name suggestions through GuildUserNameProvider and shows them in a list.
 * Tapping a suggestion, the search button or the keyboard's search action runs performSearch.
 * performSearch hides the suggestions and hands the keyword to a ChatShareSearchListFragment
 * placed in the content frame. The suppressSearch flag stops performSearch's own setText from
 * requesting suggestions again. A "shareSuccess" event from the bus closes the page.
 */
package com.m4399.renvania.controllers.share;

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
import com.renvania.framework.util.ToastUtil;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @Description 分享到用户的Fragment
 */
public class ChatShareSearchFragment extends BaseFragment {
    /**
     * The three view states choose which of the suggestion layout and the result frame is visible:
     * STATE_NONE hides both, STATE_MATCH shows only the suggestions, and STATE_CONTENT shows only
     * the results.
     */
    private final static int STATE_NONE = 0;
    private final static int STATE_MATCH = 1;
    private final static int STATE_CONTENT = 2;
    private EditText searchEditText;
    private LinearLayout matchLayout;
    private ArrayAdapter<String> matchAdapter;
    private ListView matchListView;
    private GuildUserNameProvider searchProvider;
    private FrameLayout contentLayout;
    private ChatShareSearchListFragment listFragment;
    private ImageView deleteButton;

    /**
     * Last keyword accepted by performSearch. It stays null until the first search, and
     * handleRefresh and initFragment repeat the search from it.
     */
    private String keyword;
    /**
     * True only while performSearch writes the chosen keyword into the search box. setText calls
     * the text watcher synchronously, and this flag stops that call from requesting suggestions.
     */
    private boolean suppressSearch = false;

    /**
     * 提示页
     */
    private void initMatchList() {
        matchLayout = (LinearLayout) getView().findViewById(R.id.ll_match);
        matchListView = (ListView) getView().findViewById(R.id.lv_match);
        // 直接使用ArrayAdapter, data省略设置为String[]
        matchAdapter = new ArrayAdapter<>(getActivity(), R.layout.m4399_view_search_match_list_item);
        matchListView.setAdapter(matchAdapter);
        matchListView.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onDebouncedItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView nameView = (TextView) view.findViewById(R.id.tv_search_match_name);
                // The tapped suggestion's text becomes the full search, which also rewrites the
                // search box with that name.
                performSearch(nameView.getText().toString().trim());
            }
        });

        contentLayout = (FrameLayout) getView().findViewById(R.id.fl_content);

        // The result list goes into the content frame through the activity's fragment manager.
        // performSearch drives it by calling its searchUser.
        listFragment = new ChatShareSearchListFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, listFragment)
                .commit();
    }

    /**
     * 页面事件监听
     */
    private void initSearchBar() {
        deleteButton = (ImageView) getView().findViewById(R.id.iv_search_del);
        searchEditText = (EditText) getView().findViewById(R.id.et_search);
        ImageView backButton = (ImageView) getView().findViewById(R.id.iv_back);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SoftInputUtils.hideSoftInputFromActivity(getActivity());
                getActivity().finish();
            }
        });
        deleteButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clearing the text fires the text watcher with an empty string, which switches to
                // STATE_NONE. The keyboard is reopened at once so a new keyword can be typed.
                searchEditText.setText("");
                SoftInputUtils.showSoftInputWithDelay(searchEditText, getActivity(), 0);
                deleteButton.setVisibility(View.INVISIBLE);
            }
        });
        TextView searchButton = (TextView) getView().findViewById(R.id.tv_search);
        searchButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                performSearch(searchEditText.getText().toString().trim());
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(searchEditText.getText().toString().trim());
                }
                // Returns true for every action, not only the search action, so the editor's
                // default handling of each IME action is consumed.
                return true;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so a box holding only spaces counts as empty: the delete
                // button hides and both layouts hide.
                String keyword = searchEditText.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    deleteButton.setVisibility(View.INVISIBLE);
                    setViewState(STATE_NONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                    // 内容改变不再联想；执行查询时会清空再查询，会触发该事件
                    if (!suppressSearch) {
                        // 查询联想
                        setViewState(STATE_MATCH);
                        // Each unsuppressed edit sends one suggestion request for the current
                        // trimmed text. Replies arrive through the callback set in initData.
                        searchUser(keyword);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 状态切换
     *
     * @param state
     */
    private void setViewState(int state) {
        // Any value other than the two named states falls through to the default case and hides
        // both layouts.
        switch (state) {
            case STATE_MATCH:
                matchLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                break;
            case STATE_CONTENT:
                matchLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_NONE:
            default:
                matchLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    protected void initData() {
        searchProvider = new GuildUserNameProvider();
        // Errors are not toasted for suggestion requests. A failed request reaches the empty
        // onError, so the list stays hidden as onBefore left it.
        searchProvider.setShowErrorToast(false);
        searchProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                // Hiding the list before each request keeps the previous suggestions off screen
                // until the new reply arrives.
                matchListView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                // Only code 100 with data replaces the suggestions. For example, a reply with any
                // other code, or with no data, empties the adapter and keeps the list hidden.
                if (searchProvider.getCode() == 100
                        && searchProvider.hasData()) {
                    matchAdapter.clear();
                    matchAdapter.addAll(Arrays.asList(searchProvider.getUserNames()));
                    matchListView.setVisibility(View.VISIBLE);
                } else {
                    matchAdapter.clear();
                    matchListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus responseStatus, JSONObject httpResponse) {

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

    @Override
    protected void handleRefresh() {
        if (getActivity() != null) {
            // Repeats the last search. If no search has run yet, keyword is null, so performSearch
            // only shows the no-keyword toast.
            performSearch(keyword);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the bus reaches this fragment only
        // between the two calls.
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
    public void onEvent(EventMessage message) {
        if (message != null) {
            // A "shareSuccess" message finishes the hosting activity. The list fragment posts one
            // after a share to a user succeeds.
            if ("shareSuccess".equals(message.getAction())) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }


    @Override
    public ViewGroup getContentContainer() {
        return contentLayout;
    }

    @Override
    protected View getTitleBarView() {
        return getView().findViewById(R.id.ll_top_view);
    }

    private void searchUser(String word) {
        // searchProvider is created in initData. Before that, a call does nothing.
        if (searchProvider != null) {
            RequestParams params = new RequestParams();
            params.put("word", word);
            searchProvider.request("group-SearchRelateUser.html", 0, params);
        }
    }

    private void performSearch(String keyword) {
        // A null or empty keyword only shows a toast. It leaves the views and the stored keyword
        // unchanged.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.input_no_search_word);
            return;
        }
        suppressSearch = true; // 屏蔽对onTextChanged事件的处理
        this.keyword = keyword;
        // This runs the text watcher synchronously. With suppressSearch set, the watcher only
        // shows the delete button and sends no suggestion request.
        searchEditText.setText(keyword);
        // The editor's focus is dropped and the keyboard hidden, so the results area is left
        // uncovered.
        searchEditText.clearFocus(); // 防止清空强调再次联想
        SoftInputUtils.hideSoftInputFromActivity(getActivity());

        if (listFragment != null) {
            // For example, searching "abc" hides the suggestions, shows the result frame and has
            // the list fragment request users matching "abc".
            setViewState(STATE_CONTENT);
            listFragment.searchUser(this.keyword);
        }
        // Reset after setText, so later typing requests suggestions again.
        suppressSearch = false;
    }

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        super.initFragment(savedInstanceState);
        // With no stored keyword, the page opens with both layouts hidden and the keyboard raised.
        // Otherwise the stored search is repeated.
        if (TextUtils.isEmpty(keyword)) {
            setViewState(STATE_NONE);
            SoftInputUtils.showSoftInputDelayed(searchEditText, getActivity());
        } else {
            performSearch(keyword);
        }
    }
}
