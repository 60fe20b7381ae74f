/*
 * Lets the user pick a game in a panel docked on the right of the screen, and hands the chosen
 * Game back to the caller as the "game" extra of a RESULT_OK intent. On creation it loads hot
 * recommendations into a grid. Typing a non-blank keyword swaps the grid for a search result list
 * and fires a search on every text change. All requests go through one AsyncHttpClient whose
 * handlers fill the adapters' lists, check isFinishing, and are cancelled together in onDestroy. A
 * tapped search result with a real id is first confirmed with the server, which supplies the id to
 * return.
 */
package com.renvania.media.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.renvania.media.im.LiveManager;
import com.renvania.media.library.asynchttp.IJsonHttpResponseHandler;
import com.renvania.media.library.util.AppUtil;
import com.renvania.media.library.util.KeyboardUtil;
import com.renvania.media.library.util.NetworkUtil;
import com.renvania.media.library.util.ToastUtil;
import com.renvania.media.live.R;
import com.renvania.media.live.handler.HotGameListHandler;
import com.renvania.media.live.handler.SearchGameHandler;
import com.renvania.media.live.model.Game;
import com.renvania.media.live.ui.adapter.GameResultAdapter;
import com.renvania.media.live.ui.adapter.HotGameAdapter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game selection page
 */
public class GameNameDialogActivity extends Activity {
    /**
     * Search box for the game name
     */
    private EditText gameNameEdit;
    /**
     * Pull-to-refresh container of the hot recommendations
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Hot recommendations layout
     */
    private View hotRecommendLayout;

    /**
     * Grid of hot recommended games
     */
    private GridView hotGameGrid;
    /**
     * Adapter of the hot recommended games
     */
    private HotGameAdapter hotGameAdapter;
    /**
     * Search results list
     */
    private ListView gameResultList;
    /**
     * Adapter of the search results
     */
    private GameResultAdapter gameResultAdapter;

    /**
     * Network request client
     */
    private AsyncHttpClient httpClient;
    /**
     * Handler of the hot recommendations request
     */
    private HotGameListHandler hotGameHandler;
    /**
     * Handler of the search request
     */
    private SearchGameHandler searchHandler;
    /**
     * The search request in flight, if any
     */
    private RequestHandle searchRequest;
    /**
     * Handler of the game selection request
     */
    private IJsonHttpResponseHandler selectGameHandler;

    /**
     * Order matters here: initViews must run before initRequests and loadHotGames, because the
     * handlers and loadHotGames use the grid, list and refresh layout that initViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_ypsdk_activity_game_name_dialog);

        // Full height, 80% of the screen width, aligned to the right
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // On a 1080 x 1920 display this gives a window 864 px wide and 1920 px high, and the right
        // gravity below leaves the left 20% of the screen uncovered.
        layoutParams.height = (int) (defaultDisplay.getHeight() * 1.0);
        layoutParams.width = (int) (defaultDisplay.getWidth() * 0.8);
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.RIGHT);

        initViews();

        initRequests();

        // 默认请求热门推荐
        refreshLayout.setRefreshing(true);
        loadHotGames();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels, with interruption, every request still queued on this client, including the
        // search and selection requests. The handlers' isFinishing checks cover responses that
        // arrive between finish and destroy.
        httpClient.cancelAllRequests(true);
    }

    private void initViews() {
        gameNameEdit = (EditText) findViewById(R.id.et_game_name);
        // Runs on every edit, so each keystroke that leaves non-blank trimmed text sends a new
        // search; searchGames cancels the earlier one.
        gameNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 搜索栏空白则还原页面
                if (TextUtils.isEmpty(gameNameEdit.getText().toString().trim())) {
                    hotRecommendLayout.setVisibility(View.VISIBLE);
                    gameResultList.setVisibility(View.GONE);
                } else { //执行搜索
                    hotRecommendLayout.setVisibility(View.GONE);
                    gameResultList.setVisibility(View.VISIBLE);

                    if (gameNameEdit.getText() != null) {
                        // The trimmed keyword is what is sent as the word parameter, so "  abc "
                        // is searched as "abc".
                        String gameName = gameNameEdit.getText().toString().trim();
                        searchGames(gameName);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        gameNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event listener is optional, and events are only reported when one is
                // registered on LiveManager.
                if(LiveManager.getInstance().getOnEventListener() != null){
                    LiveManager.getInstance().getOnEventListener().onReceive("mylive_edittext_gamename_click", null);
                }
            }
        });
        gameNameEdit.requestFocus();

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_hot_recommend_game);
        refreshLayout.setColorSchemeColors(Color.parseColor("#FDB300"));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHotGames();
            }
        });
        hotRecommendLayout = findViewById(R.id.ll_hot_recommend_layout);
        hotGameGrid = (GridView) findViewById(R.id.gv_hot_recommend_game);
        hotGameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A hot pick is returned as it is, with no server confirmation, unlike most search
                // results.
                Game game = (Game) parent.getItemAtPosition(position);
                if(LiveManager.getInstance().getOnEventListener() != null){
                    HashMap<String, String> map = new HashMap<>();
                    map.put("gameName", game.getGameName());
                    LiveManager.getInstance().getOnEventListener().onReceive("mylive_button_hot_game_click", map);
                }
                finishWithGame(game);
            }
        });

        gameResultList = (ListView) findViewById(R.id.lv_game_result);
        gameResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Game game = (Game) parent.getItemAtPosition(position);

                // There are three cases. A not-found row returns the typed keyword as the game
                // name, a row with id 0 is returned directly, and any other row goes through
                // selectGame to get its id confirmed first. For example, typing "xyz" and tapping
                // the not-found row returns a Game named "xyz" that is still flagged not found,
                // and LiveResetInfoActivity then offers feedback for it.
                if (game.isNotFound() || game.getGameId() == 0) {
                    if (game.isNotFound()) {
                        // 搜索栏无关键字不给提交
                        if (gameNameEdit.getText() == null || TextUtils.isEmpty(gameNameEdit.getText().toString().trim())) {
                           ToastUtil.show(GameNameDialogActivity.this, getString(R.string.game_name_null));
                        } else {
                            game.setGameName(gameNameEdit.getEditableText().toString().trim());
                            if(LiveManager.getInstance().getOnEventListener() != null){
                                HashMap<String, String> map = new HashMap<>();
                                map.put("gameName", game.getGameName());
                                LiveManager.getInstance().getOnEventListener().onReceive("mylive_button_notifystaff_click", map);
                            }
                            finishWithGame(game);
                        }
                    } else {
                        finishWithGame(game);
                    }
                } else {
                    selectGame(game);
                }
            }
        });
    }

    private void initRequests() {
        // One client serves every request of this page, so onDestroy can cancel them together; the
        // user agent is set once here.
        httpClient = new AsyncHttpClient();
        httpClient.setUserAgent(AppUtil.getUA(this));

        hotGameHandler = new HotGameListHandler() {
            @Override
            public void onStart() {
                // The adapter is built once, on the first request, over the handler's game list.
                // Later refreshes reuse it and only call notifyDataSetChanged, so the grid shows
                // whatever the handler has put into that list.
                if (hotGameAdapter == null) {
                    hotGameAdapter = new HotGameAdapter(GameNameDialogActivity.this, getGameList());
                    hotGameGrid.setAdapter(hotGameAdapter);
                }
            }

            @Override
            public void onSuccess() {
                // The response can land after the page has started finishing, and then no view is
                // touched.
                if (isFinishing()) {
                    return;
                }

                // A code of 100 counts as success. Any other code is passed to onFailure as the
                // status with no throwable, so the user sees the same error toast as for a network
                // failure.
                if (code == 100) {
                    refreshLayout.setRefreshing(false);
                    hotGameAdapter.notifyDataSetChanged();
                } else {
                    onFailure(code, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {
                if (isFinishing()) {
                    return;
                }

                // Both failure routes stop the spinner, so a pull to refresh can be tried again.
                refreshLayout.setRefreshing(false);
                //数据异常，网络异常
                ToastUtil.show(GameNameDialogActivity.this, getString(R.string.request_error));
            }
        };

        searchHandler = new SearchGameHandler() {
            @Override
            public void onStart() {
                // This is the same lazy setup as the hot grid. The footer is added in this branch
                // only, so the list gets exactly one footer however many searches run.
                if (gameResultAdapter == null) {
                    gameResultAdapter = new GameResultAdapter(GameNameDialogActivity.this, getGameList());
                    gameResultList.setAdapter(gameResultAdapter);

                    View footer = LayoutInflater.from(GameNameDialogActivity.this).inflate(R.layout.m4399_ypsdk_view_game_result_list_footer, null);
                    footer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 创建手机既时直播间
                            Game game = new Game();
                            game.setGameName(getString(R.string.mobile_phone_game));
                            game.setGameId(0); // gameId = 0 是手机既时直播
                            finishWithGame(game);
                        }
                    });
                    gameResultList.addFooterView(footer);
                }
            }

            @Override
            public void onSuccess() {
                if (isFinishing()) {
                    return;
                }
                if (code == 100) {
                    gameResultAdapter.notifyDataSetChanged();
                } else {
                    onFailure(code, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {
                // Unlike the hot list, a failed search shows no toast of its own here. The parent
                // handler's onFailure runs first, and then the list is redrawn from whatever the
                // handler's list now holds.
                super.onFailure(statusCode, e);
                if (isFinishing()) {
                    return;
                }
                gameResultAdapter.notifyDataSetChanged();
            }
        };
    }

    private void loadHotGames() {
        // -1: no network connection
        if (NetworkUtil.getNetworkState(this) == -1) {
            ToastUtil.show(this, R.string.connect_fail_no_network);
            refreshLayout.setRefreshing(false);
        } else {
            // The handler's onSuccess or onFailure turns off the refresh spinner for this path.
            httpClient.get(HotGameListHandler.getUrl(), hotGameHandler);
        }
    }

    /**
     * Search games
     *
     * @param searchGameName keyword
     */
    private void searchGames(String searchGameName) {
        RequestParams params = new RequestParams();
        params.put("word", searchGameName);
        // Only the newest keyword's request is kept. The previous one is cancelled with
        // interruption, so once "ab" has been typed, the request for "a" is no longer awaited.
        if (searchRequest != null) {
            searchRequest.cancel(true);
        }
        searchRequest = httpClient.get(SearchGameHandler.getUrl(), params, searchHandler);
    }

    private void selectGame(final Game game) {
        // A handler per request, bound to the clicked game
        selectGameHandler = new IJsonHttpResponseHandler() {
            // Stays -1 unless parseResponseData reads a game_id, which lets onSuccess tell a
            // response carrying an id from one without it.
            int gameId = -1;

            @Override
            public void onSuccess() {
                if (isFinishing()) {
                    return;
                }
                // Both the success code and a parsed id are required, and the server's id replaces
                // the clicked game's id before the game is returned.
                if (code == 100 && gameId != -1) {
                    game.setGameId(gameId);
                    finishWithGame(game);
                } else {
                    onFailure(code, null);
                }
            }

            @Override
            public void parseResponseData(JSONObject response) throws JSONException {
                gameId = response.getInt("game_id");
            }

            @Override
            public void onFailure(int statusCode, Throwable e) {
                if (isFinishing()) {
                    return;
                }
                ToastUtil.show(GameNameDialogActivity.this, getString(R.string.selected_game_error));
            }
        };
        RequestParams params = new RequestParams();
        params.put("game_id", game.getGameId());
        // Sends the clicked game's current id as game_id, to a path on the base URL held by
        // LiveManager.
        httpClient.get(LiveManager.getInstance().getUrl() + "tvGame-selected.html", params, selectGameHandler);
    }

    /**
     * @param selectedGame 选中的游戏
     */
    private void finishWithGame(Game selectedGame) {
        // The Game goes in as a Serializable extra, and LiveResetInfoActivity reads it back with
        // getSerializableExtra under the same "game" key.
        Intent result = new Intent();
        result.putExtra("game", selectedGame);
        setResult(RESULT_OK, result);
        finish();
    }


    /**
     * 判断手指点击位置是否在 EditText 外
     */
    private boolean isOutsideEditText(View v, MotionEvent event) {
        // Returns false when the focused view is null or not an EditText, so dispatchTouchEvent
        // never casts anything else. The edges are exclusive: for an EditText at left 100 with
        // width 200, right is 300, and a touch at x = 300 counts as outside.
        boolean result = false;
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);

            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            // 点击区域在 EditText 上，保留输入法
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    //先处理触 EditText 外，关闭键盘的事件，再响应 activity 事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Acts on ACTION_UP only, so the keyboard closes when the finger lifts. The event is
        // always passed on to super afterwards, so the tapped view still receives it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View view = this.getCurrentFocus();
            if (isOutsideEditText(view, event)) {
                KeyboardUtil.closeKeyboard(this, (EditText) view);
            }
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void finish() {
        super.finish();
        // Applied on every finish, including those from finishWithGame, so leaving the page always
        // plays the same right-side animations that start uses.
        overridePendingTransition(R.anim.m4399_ypsdk_xml_anim_activity_right_enter,
                R.anim.m4399_ypsdk_xml_anim_activity_right_exit);
    }

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, GameNameDialogActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.m4399_ypsdk_xml_anim_activity_right_enter,
                R.anim.m4399_ypsdk_xml_anim_activity_right_exit);
    }

    public static void start(Fragment fragment, int requestCode) {
        // Does nothing when the fragment is detached or its activity is finishing. Starting
        // through the fragment delivers onActivityResult to the fragment rather than to its
        // activity.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            Intent intent = new Intent(fragment.getActivity(), GameNameDialogActivity.class);
            fragment.startActivityForResult(intent, requestCode);
            fragment.getActivity().overridePendingTransition(R.anim.m4399_ypsdk_xml_anim_activity_right_enter,
                    R.anim.m4399_ypsdk_xml_anim_activity_right_exit);
        }
    }

}
