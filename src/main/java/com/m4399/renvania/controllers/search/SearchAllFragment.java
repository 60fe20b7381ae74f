/*
 * Shows combined search results for one word in user, guild, game, live and video sections.
 * refreshSearch asks SearchResultProvider for the word. On success either the non-empty sections
 * appear, or the no-result view shows and a second provider fetches suggested words for a grid.
 * Feedback goes through a confirm dialog, and the button stays disabled until the next search.
 * Clicks on "more" links and suggestions are passed to a SearchAllListener; the providers from
 * initData and the views from initViews must both exist before refreshSearch runs.
 */
package com.m4399.renvania.controllers.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.adapters.GameListAdapter2;
import com.m4399.renvania.adapters.GuildListAdapter2;
import com.m4399.renvania.adapters.HotLiveAdapter;
import com.m4399.renvania.adapters.UserSearchAdapter;
import com.m4399.renvania.adapters.VideoSearchAdapter;
import com.m4399.renvania.controllers.BaseDelayFragment;
import com.m4399.renvania.controllers.guild.GuildSearchActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.search.SearchResultProvider;
import com.m4399.renvania.dataprovider.search.SearchWordProvider;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.DeviceInfoUtils;
import com.m4399.renvania.util.LivePlayerUtil;
import com.m4399.renvania.util.NetworkUtil;
import com.m4399.renvania.util.SoftInputUtils;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.entity.LiveInfo;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 搜索 综合搜索
 *
 */
public class SearchAllFragment extends BaseDelayFragment {

    /**
     * Scrolling container for all result sections, always shown or hidden opposite to failView.
     */
    private NestedScrollView resultScroll;
    private RelativeLayout failView;
    /**
     * Wraps the suggestion grid; showAnotherWords makes it visible and nothing here hides it
     * again.
     */
    private RelativeLayout anotherWordsLayout;

    private UserSearchAdapter userAdapter; //用户列表适配器
    private GuildListAdapter2 guildAdapter; //公会列表适配器
    private GameListAdapter2 gameAdapter; //游戏列表适配器
    private HotLiveAdapter liveAdapter; //直播列表适配器
    private VideoSearchAdapter videoAdapter; //视频列表适配器
    private TextView userMoreView; // 用户更多
    private TextView guildMoreView; // 公会更多
    private TextView liveMoreView; // 直播更多
    private TextView videoMoreView; // 视频更多

    private TextView userTitle; // 用户标题
    private TextView liveTitle; // 直播标题
    private TextView videoTitle; // 视频标题
    private View userResultLayout; // 用户展示区域
    private View guildResultLayout; // 公会展示区域
    private View gameResultLayout; // 游戏展示区域
    private View liveResultLayout; // 直播展示区域
    private View videoResultLayout; // 视频展示区域

    private Button feedbackButton; // 反馈按钮

    /// 猜你想搜的词语
    private GridView anotherWordsGrid;
    private ArrayAdapter<String> anotherWordsAdapter;

    /**
     * Set by setWord or from the "word" argument; it is used as the query, in the feedback text
     * and in analytics.
     */
    private String word; /// 搜索词
    
    /**
     * May be null; every use checks for that first.
     */
    private SearchAllListener listener;

    /**
     * Holds the combined results; showResults and the "more" links read counts and lists from it.
     */
    private SearchResultProvider searchProvider;

    /**
     * Posts feedback; its onBefore disables feedbackButton, which refreshSearch enables again.
     */
    private GenericDataProvider feedbackProvider;

    /**
     * Fetches suggested words, requested only after a search returns no data.
     */
    private SearchWordProvider guessWordProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_layout_search_result_all,null);
    }

    /**
     * The fragment's root view, handed to the base class as its content container.
     */
    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) (getView());
    }

    /**
     * Creates the three providers and their callbacks. The callbacks touch view fields, so
     * responses must only arrive after initViews has set them.
     */
    @Override
    protected void initData() {
        searchProvider = new SearchResultProvider();
        searchProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                showLoading();
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject extras) {
                // A failure served from cache does not show the network error view; loading is
                // hidden in both cases.
                if (!status.isFromCache()) {
                    showNetworkAnomaly();
                }
                hideLoading();
            }

            @Override
            public void onSuccess() {
                // With data, the result sections and stats are shown. Without data, the failure
                // view shows and suggestions are requested, and their answer fills the grid later.
                if (searchProvider.hasData()) {
                    setFailureVisible(false); // 有结果不需显示无结果view
                    showResults();
                    reportResultStats();
                } else {
                    setFailureVisible(true);
                    requestGuessWord();
                }

                hideLoading();
                onPageHidden();
            }
        });

        guessWordProvider = new SearchWordProvider();
        guessWordProvider.setCallback(new ProviderCallback() {
            // Suggestion errors are ignored, so the grid keeps whatever it showed before.
            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject extras) {

            }

            @Override
            public void onSuccess() {
                if (guessWordProvider.hasData()) {
                    String[] words = guessWordProvider.getWords();
                    showAnotherWords(words);
                }
            }

            @Override
            public void onBefore() {

            }
        });

        feedbackProvider = new GenericDataProvider(ApiType.Dynamic);
        feedbackProvider.setCallback(new ProviderCallback() {
            // The success toast and the disabled button come as the request starts, not when the
            // server answers; error and success are both ignored.
            @Override
            public void onBefore() {
                ToastUtil.showToast(RenvaNiaApplication.getContext(),
                        getResources().getString(R.string.suggest_send_feedback_success));
                feedbackButton.setEnabled(false);
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject extras) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    protected void initViews() {
        initResultViews();

        // Scrolling the results hides the soft keyboard, and so does a tap on the failure view.
        resultScroll = (NestedScrollView) getView().findViewById(R.id.ll_all_has_result);
        resultScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                SoftInputUtils.hideSoftInputFromActivity(getActivity());
            }

        });
        failView = (RelativeLayout) getView().findViewById(R.id.rl_all_fail);
        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtils.hideSoftInputFromActivity(getActivity());
            }
        });

        anotherWordsLayout = (RelativeLayout) getView().findViewById(R.id.rl_search_another);
        anotherWordsGrid = (GridView) getView().findViewById(R.id.gv_search_another);
        // Each grid item inflates the item layout and puts its word in tv_search_hot_name.
        anotherWordsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.m4399_view_search_another_grid_item,
                R.id.tv_search_hot_name);
        anotherWordsGrid.setAdapter(anotherWordsAdapter);
        anotherWordsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the category in a static field before the selected word is passed on.
                StatLogger.OTHER_CATEGORY = "大家都在搜";
                TextView wordView = (TextView) view.findViewById(R.id.tv_search_hot_name);
                // The word comes from the tapped item's TextView, trimmed, not from the adapter.
                String selectedWord = wordView.getText().toString().trim();
                if (listener != null) {
                    listener.onWordSelected(selectedWord);
                }
                HashMap<String, String> value = new HashMap<>();
                // Records the current search word, not the suggestion that was tapped.
                value.put("searchWords", word);
                AnalyticsUtil.trackEventWithParams("search_new_item_click",value);
            }
        });

        feedbackButton = (Button) getView().findViewById(R.id.btn_search_feedback);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.trackEvent("searchresult_all_button_sendmessage_click");
                // The dialog opens only with a network; otherwise a toast shows and nothing is
                // sent.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    showFeedbackDialog();
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        refreshSearch();
    }

    /**
     * Clears old results, enables feedback again and requests results for word. It does nothing
     * before initData has created the provider, and feedbackButton is used without a check, so
     * initViews must have run too.
     */
    public void refreshSearch() {
        // 进入搜索结果 请求 全部类型 的关键词关联
        SearchResultProvider provider = searchProvider;
        if (null != provider) {
            provider.clearResults();

            feedbackButton.setEnabled(true);
            RequestParams params = new RequestParams();
            params.put("word", word);
            provider.request("search-word.html", 0, params);
        }
    }

    /**
     * 显示反馈的弹框提示
     */
    public void showFeedbackDialog() {
        // Returns when the fragment has no activity or is not added, because the dialog needs a
        // live activity.
        if ((activity == null) || (!isAdded())) {
            return;
        }
        // The same text is shown in the dialog and sent as feedback content; for example word
        // "abc" gives 搜索不到“abc”.
        String message = "搜索不到“" + word + "”";

        String title = getString(R.string.dialog_search_feedback_title);
        // 弹出dialog消息提示框
        ConfirmDialog dialog = new ConfirmDialog(activity,
                title, message, "取消", "提交");
        // Colours the search word inside the message.
        dialog.setHighlightText(R.color.m4399youpai_primary_color, word);
        dialog.hideCloseButton();

        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {

            @Override
            public void onConfirm() {
                trackClick("按钮", "提交", "searchresult_sendmessage_choose_click");
                sendFeedback(message);
            }

            @Override
            public void onCancel() {
                trackClick("按钮", "取消", "searchresult_sendmessage_choose_click");
            }
        });

        dialog.show();
    }

    @Override
    protected void handleRefresh() {
        // Ignored while the fragment is detached; otherwise it reruns the search through lazyLoad.
        if (getActivity() == null) {
            return;
        }
        lazyLoad();
    }

    /**
     * 初始化展示结果列表
     */
    private void initResultViews() {
        // UserList
        userAdapter = new UserSearchAdapter();
        // Users, guilds and games each use a three-column grid; only the live grid below gets side
        // padding and an item decoration.
        RecyclerView rvUser = (RecyclerView) getView().findViewById(R.id.rv_user);
        rvUser.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvUser.setAdapter(userAdapter);

        // GuildList
        guildAdapter = new GuildListAdapter2();
        RecyclerView rvGuild = (RecyclerView) getView().findViewById(R.id.rv_guild);
        rvGuild.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvGuild.setAdapter(guildAdapter);

        // GameList
        gameAdapter = new GameListAdapter2();
        RecyclerView rvGame = (RecyclerView) getView().findViewById(R.id.rv_game);
        rvGame.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvGame.setAdapter(gameAdapter);

        //LiveList
        liveAdapter = new HotLiveAdapter(getActivity());
        RecyclerView lvLive = (RecyclerView) getView().findViewById(R.id.rv_live);
        lvLive.setPadding(DensityUtil.dip2px(getContext(), 16), 0
                , DensityUtil.dip2px(getContext(), 16), 0);
        lvLive.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        lvLive.addItemDecoration(new SpacingItemDecoration(8, 18, false));
        lvLive.setAdapter(liveAdapter);
        liveAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is reported 1-based, so the first item sends "1".
                trackClick("位置", String.valueOf(position + 1), "searchresult_all_live_click");
                LiveInfo info = (LiveInfo) liveAdapter.getItem(position);
                // The tapped item's room id, stream URL and logo open the live player.
                LivePlayerUtil.enterLivePlayerWithInfo(getActivity(), info.getRoomId(),
                        info.getLiveUrl(), info.getLogo());
            }
        });

        //VideoList
        videoAdapter = new VideoSearchAdapter();
        RecyclerView lvVideo = (RecyclerView) getView().findViewById(R.id.lv_all_result);

        lvVideo.setLayoutManager(new LinearLayoutManager(getActivity()));
        lvVideo.setAdapter(videoAdapter);

        // more
        userMoreView = (TextView) getView().findViewById(R.id.tv_user_more);
        guildMoreView = (TextView) getView().findViewById(R.id.tv_guild_more);
        liveMoreView = (TextView) getView().findViewById(R.id.tv_live_more);
        videoMoreView = (TextView) getView().findViewById(R.id.tv_video_more);
        // title
        userTitle = (TextView) getView().findViewById(R.id.tv_user_title);
        liveTitle = (TextView) getView().findViewById(R.id.tv_live_title);
        videoTitle = (TextView) getView().findViewById(R.id.tv_video_title);

        // container
        userResultLayout = getView().findViewById(R.id.ll_user_result);
        guildResultLayout = getView().findViewById(R.id.ll_guild_result);
        gameResultLayout = getView().findViewById(R.id.ll_game_result);
        liveResultLayout = getView().findViewById(R.id.ll_live_result);
        videoResultLayout = getView().findViewById(R.id.ll_video_result);

        // The user, live and video "more" links switch tabs only when the provider reports more
        // results and a listener is set.
        userMoreView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (searchProvider.hasUserMore() && null != listener) {
                    trackClick("内容", "查看更多", "searchresult_all_user_click");
                    listener.onTabSelected(3); // 切换到 "用户" 选项卡
                }
            }
        });
        guildMoreView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Unlike the other links, this one opens GuildSearchActivity with the word without
                // checking hasGroupMore or the listener.
                GuildSearchActivity.enterActivity(getActivity(), word);
            }
        });

        liveMoreView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (searchProvider.hasTvMore() && null != listener) {
                    AnalyticsUtil.trackEvent("searchresult_button_more_live_click");
                    listener.onTabSelected(1); // 切换到 "直播" 选项卡
                }
            }
        });
        videoMoreView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (searchProvider.hasVideoMore() && null != listener) {
                    trackClick("内容", "查看更多", "searchresult_all_video_click");
                    listener.onTabSelected(2); // 切换到 "视频" 选项卡
                }
            }
        });
    }
    
    /**
     * Returns if the fragment is detached. All sections are hidden first so that a section empty
     * in the new results does not keep showing old items.
     */
    private void showResults() {
        if (getActivity() == null) {
            return;
        }
        // 先隐藏所有结果区域
        userResultLayout.setVisibility(View.GONE);
        guildResultLayout.setVisibility(View.GONE);
        gameResultLayout.setVisibility(View.GONE);
        liveResultLayout.setVisibility(View.GONE);
        videoResultLayout.setVisibility(View.GONE);

        // A section appears only when its count is above zero. Its "more" link is INVISIBLE rather
        // than GONE when there is nothing more, so it keeps its space.
        if (searchProvider.getUserCount() > 0) {
            userTitle.setText("相关用户 " + searchProvider.getUserCount());
            userMoreView.setVisibility(searchProvider.hasUserMore() ? View.VISIBLE : View.INVISIBLE);
            userAdapter.replaceAll(searchProvider.getUsers());

            userResultLayout.setVisibility(View.VISIBLE);
        }

        // The guild and game sections set no count title.
        if (searchProvider.getGuildCount() > 0) {

            guildMoreView.setVisibility(searchProvider.hasGroupMore() ? View.VISIBLE : View.INVISIBLE);
            guildAdapter.replaceAll(searchProvider.getGuilds());

            guildResultLayout.setVisibility(View.VISIBLE);
        }

        if (searchProvider.getGameCount() > 0) {
            gameAdapter.replaceAll(searchProvider.getGames());

            gameResultLayout.setVisibility(View.VISIBLE);
        }

        if (searchProvider.getTvCount() > 0) {
            liveTitle.setText("相关直播 " + searchProvider.getTvCount());
            liveMoreView.setVisibility(searchProvider.hasTvMore() ? View.VISIBLE : View.INVISIBLE);
            liveAdapter.replaceAll(searchProvider.getLiveInfos());

            liveResultLayout.setVisibility(View.VISIBLE);
        }

        if (searchProvider.getVideoCount() > 0) {
            videoTitle.setText("相关视频 " + searchProvider.getVideoCount());
            videoMoreView.setVisibility(searchProvider.hasVideoMore() ? View.VISIBLE : View.INVISIBLE);
            videoAdapter.replaceAll(searchProvider.getVideos());

            videoResultLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exactly one of failView and resultScroll is visible after each call.
     */
    private void setFailureVisible(boolean visible) {
        if (visible) {
            failView.setVisibility(View.VISIBLE);
            resultScroll.setVisibility(View.GONE);
        } else {
            failView.setVisibility(View.GONE);
            resultScroll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the text together with the app version name, version code and device id. The button is
     * already disabled by the provider's onBefore when the request starts.
     */
    public void sendFeedback(String content) {
        RequestParams params = new RequestParams();
        params.put("content", content);
        params.put("version", DeviceInfoUtils.getVersionName());
        params.put("ypsafe", DeviceInfoUtils.getDeviceId());
        params.put("versionCode", DeviceInfoUtils.getVersionCode());

        // 上报保存反馈信息
        feedbackProvider.request("feedback-search.html", 1, params);
    }

    // --------------------------- 接口提供方法  ----------------------------

    public void setWord(String word) {
        // Only stores the word; refreshSearch must be called to search for it.
        this.word = word;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // Overwrites word from the fragment arguments; if no arguments bundle was set,
        // getArguments() returns null and this throws NullPointerException.
        word = this.getArguments().getString("word");
    }


    /**
     * Replaces earlier suggestions with the new ones and shows the section.
     */
    private void showAnotherWords(String[] words) {
        // 刷新预搜索列表
        anotherWordsAdapter.clear();
        anotherWordsAdapter.addAll(Arrays.asList(words));

        anotherWordsLayout.setVisibility(View.VISIBLE);

        // 按3行计算grid高度
        ViewGroup.LayoutParams layoutParams = anotherWordsGrid.getLayoutParams();
        int itemHeight = DensityUtil.dip2px(getActivity(), 43);
        int dividerHeight = 1;
        // The height is fixed at three rows, each the item height plus a 1 px divider, whatever
        // the word count. If 43 dp converts to 86 px, the height is (86 + 1) × 3 = 261 px.
        layoutParams.height = (itemHeight + dividerHeight) * 3;
        anotherWordsGrid.setLayoutParams(layoutParams);
    }

    private void requestGuessWord() {
        // Sent without parameters, so the search word is not passed along.
        guessWordProvider.request("search-GuessWord.html", 0, null);
    }

    /**
     * Sends one event with a single key-value pair, for example key "位置" with value "1".
     */
    private void trackClick(String key, String action, String event) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, action);
        AnalyticsUtil.trackEventWithParams(event, params);
    }

    /**
     * The total counts only videos, games and users, for example 2 + 1 + 3 = 6; live and guild
     * counts are left out.
     */
    private void reportResultStats() {
        int videoCount = searchProvider.getVideoCount();
        int gameCount = searchProvider.getGameCount();
        int userCount = searchProvider.getUserCount();

        StatLogger.logTiming(word, videoCount + gameCount + userCount,
                videoCount, gameCount, userCount);
    }

    public void setListener(SearchAllListener listener) {
        this.listener = listener;
    }

    /**
     * 搜索综合Listener
     */
    public interface SearchAllListener {
        // 切换选项卡
        void onTabSelected(int tabIndex);

        // 猜你想搜,视为切换word操作
        void onWordSelected(String word);
    }

}
