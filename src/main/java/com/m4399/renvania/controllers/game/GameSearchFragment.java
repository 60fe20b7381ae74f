/*
 * Searches games by name from a text box and shows the matches in a four-column grid. A tap either
 * opens a game's page or, in manage mode, checks or unchecks one game for the caller's list.
 * Typing shows or hides a clear button. The search button or the keyboard's search action goes
 * through startSearch, which trims the text and hands it to searchGames. searchGames empties the
 * adapter and asks the provider for page 0 with that word, and onLastPageReached then shows the
 * result area and fills the adapter. The chosen ids, the mode and the selection cap come from the
 * intent in initIntentData.
 */
package com.m4399.renvania.controllers.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.GameChannelAdapter2;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.home.CheckedGameListProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.event.GameItem;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.SoftInputUtils;
import com.renvania.framework.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏搜索界面
 */
public class GameSearchFragment extends BasePullToRefreshRecyclerFragment {

    private EditText gameNameInput;
    private ImageView clearInputButton;
    private LinearLayout searchResultLayout;
    private GameChannelAdapter2 gameAdapter;
    private CheckedGameListProvider checkedGameListProvider;

    /**
     * Ids already chosen by the caller, from the "game_id_list" extra. They are handed to the
     * provider through setCheckedIds, and their count is compared with maxSelectCount before a new
     * game may be checked.
     */
    private List<Integer> gameIdList;
    /**
     * Selection cap from the "maxCount" extra, default 0. It is also the number shown in the limit
     * toast.
     */
    private int maxSelectCount = 0;
    // 是否为管理模式
    private boolean manageMode = false;

    @Override
    protected void initViews() {
        super.initViews();
        gameNameInput = (EditText) findViewById(R.id.et_game_name);
        clearInputButton = (ImageView) findViewById(R.id.iv_clear_input);
        searchResultLayout = (LinearLayout) findViewById(R.id.ll_search_result);
        findViewById(R.id.btn_back).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SoftInputUtils.hideSoftInput(getActivity(), gameNameInput);
                getActivity().finish();
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                startSearch();
            }
        });

        // Opens the keyboard on the name field after a delay, so the user can type at once.
        SoftInputUtils.showSoftInputDelayed(gameNameInput, getActivity());
        gameNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed by returning true. Other actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    return true;
                }
                return false;
            }
        });
        gameNameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown exactly while the field has text. setText("") from the
                // clear button also fires this callback, so the button hides itself again.
                clearInputButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearInputButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                gameNameInput.setText("");
            }
        });
    }

    /**
     * The click event is tracked on every press, even with blank input. A blank or whitespace-only
     * name such as "   " only shows a toast and sends no request.
     */
    private void startSearch() {
        AnalyticsUtil.trackEvent("video_more_search_button_search_click");
        if (TextUtils.isEmpty(gameNameInput.getText().toString().trim())) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "请输入游戏名，再搜索哦~");
        } else {
            // The trimmed text is the search word, so " abc " is sent as "abc". The keyboard is
            // hidden only when a request is made.
            searchGames(gameNameInput.getText().toString().trim());
            SoftInputUtils.hideSoftInput(getActivity(), gameNameInput);
        }
    }

    /**
     * Clearing first keeps an earlier search's results from mixing with the new ones, because
     * onLastPageReached appends. No request is made until createDataProvider has set the provider.
     */
    public void searchGames(String gameName) {
        if (gameAdapter != null) {
            gameAdapter.clear();
        }
        if (checkedGameListProvider != null) {
            RequestParams params = new RequestParams();
            params.put("word", gameName);
            // Always asks for the first page, 0, with the word under the "word" key.
            checkedGameListProvider.request("game-search.html", 0, params);

        }
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        // Keeps a typed reference so searchGames can send its search request and onLastPageReached
        // can read the games.
        checkedGameListProvider = new CheckedGameListProvider();
        checkedGameListProvider.setCheckedIds(gameIdList);
        return checkedGameListProvider;
    }

    @Override
    protected void onLastPageReached() {
        searchResultLayout.setVisibility(View.VISIBLE);
        // Appends rather than replaces, because searchGames cleared the adapter before the
        // request.
        gameAdapter.addAll(checkedGameListProvider.getGames());
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        // The adapter is built with the mode flag as it stands when this is called.
        gameAdapter = new GameChannelAdapter2(manageMode);
        return gameAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 4);
    }


    @Override
    public void onItemClick(View view, int position) {
        Game clickGame = gameAdapter.getItem(position);
        if (manageMode) {
            // Checking is refused once the chosen ids reach the cap. For example, with
            // maxSelectCount 8 and 8 ids, tapping an unchecked game only shows the toast, while
            // tapping a checked one still unchecks it.
            if (gameIdList.size() == maxSelectCount && !clickGame.isChecked()) {
                ToastUtil.showToast(getActivity(), RenvaNiaApplication.getContext().getString(R.string.game_manage_toast, maxSelectCount));
                return;
            }
            clickGame.setChecked(!clickGame.isChecked());
            // The toggled game is posted on the event bus for subscribers to update their own
            // lists. This screen does not change gameIdList itself.
            EventBus.getDefault().post(
                    new GameItem(clickGame));
            Map dataMap = new HashMap();
            // The action is read after the toggle, so "add" means the game is now checked.
            dataMap.put("action", clickGame.isChecked() ? "add" : "delete");
            AnalyticsUtil.trackEventWithParams("video_more_search_button_operation_click", dataMap);
            // In manage mode a single toggle ends the search screen.
            if(activity != null) {
                activity.finish();
            }
        } else {
            AnalyticsUtil.trackEvent("video_more_search_item_click");
            // Outside manage mode, a tap opens the game's page marked as coming from search.
            GameTabActivity.enterActivity(getActivity(), clickGame.getId(), true);
        }
    }

    @Override
    protected View getEmptyView() {
        // Shown when a search finds nothing: a picture and a message on a white background.
        FrameLayout result = new EmptyView(getActivity(), R.drawable.m4399_png_game_search_empty, "很遗憾~什么都没有搜索到");
        result.setBackgroundResource(R.color.m4399youpai_white_color);
        return result;
	}

    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.ll_top_view);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // Reads the extras "game_id_list", "isManageMode" (default false) and "maxCount" (default
        // 0). A missing id list leaves gameIdList null.
        gameIdList = intent.getIntegerArrayListExtra("game_id_list");
        manageMode = intent.getBooleanExtra("isManageMode", false);
        maxSelectCount = intent.getIntExtra("maxCount", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_game_search;
    }

}
