/*
 * A framed section that shows the user's own games, then extra games, in a four-column grid. The
 * user can enter a manage mode to drag and delete games, then save the chosen game ids to the
 * server. setGames builds the extraGames and gameIds lists that saving, adding and removing work
 * on, so it must run before them; matchGames drops from the extra list any game the user already
 * owns. The operate button either enters manage mode or saves, and the save response leaves manage
 * mode on success. Mode changes and deletions are posted on the EventBus for other views.
 */
package com.m4399.renvania.controllers.game;

import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.MyGameManageAdapter;
import com.m4399.renvania.controllers.BaseContentFragment;
import com.m4399.renvania.dataprovider.ResponseHandler;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.game.GameManageDataProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.events.GameDeleteEvent;
import com.m4399.renvania.events.ManageModeEvent;
import com.m4399.renvania.helpers.LoginHelper;
import com.m4399.renvania.util.AnalyticsTracker;
import com.renvania.framework.util.ActivityUtils;
import com.renvania.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyGameManageSectionView extends FrameLayout
        implements MyGameManageAdapter.OnGameDeleteListener {

    /**
     * Kept in step with the adapter and the button label; changed only through setManageMode.
     */
    private boolean manageMode = false;


    private RecyclerView recyclerView;
    private MyGameManageAdapter adapter;
    private TextView operateView;
    private View addGameView;
    private BaseContentFragment parentFragment;
    /**
     * extraGames is a copy of the extra list with owned games removed; matchedGames holds the
     * owned games that also appeared in the extra list.
     */
    private List<Game> matchedGames, extraGames;
    /**
     * gameIds is index-aligned with extraGames when matchGames builds it, because that method
     * removes the same index from both; matchedGameIds holds the ids of matchedGames.
     */
    private List<Integer> matchedGameIds, gameIds;
    /**
     * Own games fill adapter positions 0 to ownGameCount - 1, and extra games start at position
     * ownGameCount.
     */
    private int ownGameCount = 0;

    private GameManageDataProvider manageDataProvider;

    private LoginHelper loginHelper;

    public MyGameManageSectionView(@NonNull Context context) {
        super(context);
        initView();
    }

    public MyGameManageSectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 选中游戏的 id，用逗号分隔
     */
    private String getCheckedGameIdsString() {
        // Matched ids come first, then the remaining gameIds, and non-positive ids are skipped.
        // For example, matchedGameIds [5] and gameIds [0, 7, 9] give "5,7,9".
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < matchedGameIds.size(); i++) {
            // The if without braces still covers the whole inner if/else below it.
            if (matchedGameIds.get(i) > 0)
                if (str.length() == 0) {
                    str.append(matchedGameIds.get(i));
                } else {
                    str.append(",").append(matchedGameIds.get(i));
                }
        }
        for (int i = 0; i < gameIds.size(); i++) {
            if (gameIds.get(i) > 0) {
                if (str.toString().equals("")) {
                    str.append(gameIds.get(i));
                } else {
                    str.append(",").append(gameIds.get(i));
                }
            }
        }
        return str.toString();
    }

    /**
     * Updates the flag, the adapter and the button ("保存" means save, "管理" means manage), then
     * posts ManageModeEvent so other listeners can follow the mode.
     */
    private void setManageMode(boolean manageMode) {
        if (manageMode) {
            this.manageMode = true;
            adapter.setManageMode(true);
            operateView.setText("保存");
            operateView.setTextColor(getResources().getColor(R.color.m4399youpai_primary_color));
            EventBus.getDefault().post(new ManageModeEvent(true));
        } else {
            this.manageMode = false;
            adapter.setManageMode(false);
            operateView.setText("管理");
            operateView.setTextColor(getResources().getColor(R.color.m4399youpai_text_normal_color));
            EventBus.getDefault().post(new ManageModeEvent(false));
        }
    }

    public boolean isManageMode() {
        return manageMode;
    }

    public void setParentFragment(BaseContentFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    private void refreshParent() {
        if (parentFragment != null) {
            parentFragment.hideProgressDialog();
        }
    }

    private void initDataProvider() {
        // The view's context must be an Activity, or this cast throws.
        loginHelper = new LoginHelper((Activity) getContext());
        manageDataProvider = new GameManageDataProvider();
        manageDataProvider.setResponseHandler(new ResponseHandler() {
            @Override
            public void onFailure(Throwable throwable, String content,
                                  ResponseStatus responseStatus, JSONObject errorJsonObject) {
                // On failure the dialog is hidden and manage mode stays on, so the user can press
                // save again.
                refreshParent();
                ToastUtil.show(RenvaNiaApplication.getInstance(), R.string.network_error);
            }

            @Override
            public void onBefore() {
                showParentLoading();
            }

            @Override
            public void onSuccess() {
                // Nothing is updated, not even the progress dialog, once the parent is gone or its
                // activity is destroyed.
                if (parentFragment != null && !ActivityUtils.isActivityDestroyed(parentFragment.getActivity())) {
                    refreshParent();
                    // Only code 100 shows the success toast and leaves manage mode; any other code
                    // shows the server message and keeps manage mode on.
                    if (manageDataProvider.getCode() == 100) {
                        ToastUtil.show(getContext(), "保存成功");
                        setManageMode(false);
                        EventBus.getDefault().post(
                                new EventMessage(
                                        "changeVideoTab"));
                    } else {
                        ToastUtil.show(getContext(), manageDataProvider.getMessage());
                    }
                }
            }

        });
    }

    private void initView() {
        // Runs before inflation so loginHelper and the provider exist before any click listener
        // can fire.
        initDataProvider();
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_mygame_manage_section, this);
        operateView = (TextView) findViewById(R.id.tv_operate);

        recyclerView = (RecyclerView) findViewById(R.id.rv_my_game);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        addGameView = findViewById(R.id.tv_add_game_item);

        adapter = new MyGameManageAdapter();
        adapter.init();
        adapter.setOnGameDeleteListener(this);

        // The touch helper wraps the adapter to enable drag gestures, and the adapter keeps a
        // reference so items can start drags.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new MyGameItemTouchCallback(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.setItemTouchHelper(itemTouchHelper);

        recyclerView.setAdapter(adapter);
        operateView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Both entering manage mode and saving need a login; a logged-out tap only starts
                // the login flow.
                if (!LoginHelper.isLoggedIn()) {
                    loginHelper.startLogin();
                    return;
                }
                HashMap<String, String> params = new HashMap<String, String>();
                if (manageMode) {
                    params.put("action", "save");
                    // Saving is skipped until setGames has built gameIds, but the "save" event is
                    // still logged.
                    if (gameIds != null)
                        saveGames();
                } else {
                    params.put("action", "edit");
                    setManageMode(true);
                }
                AnalyticsTracker.onEvent("video_more_button_manage_click", params);
            }
        });
        addGameView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // When logged in, this tap does nothing here.
                if (!LoginHelper.isLoggedIn()) {
                    loginHelper.startLogin();
                }
            }
        });
    }

    private void showParentLoading() {
        if (parentFragment != null) {
            parentFragment.showProgressDialog();
        }
    }

    public void saveGames() {
        RequestParams requestParams = new RequestParams();
        // Sends the ids as one comma-separated string built by getCheckedGameIdsString.
        requestParams.put("game_ids", getCheckedGameIdsString());
        manageDataProvider.sendRequest(
                "game-saveMyGame.html", 1, requestParams);
    }

    public void setGames(List<Game> games, List<Game> extraGames, List<Integer> gameIds) {
        // A null list counts as zero own games.
        ownGameCount = games == null ? 0 : games.size();
        adapter.setOwnGameCount(ownGameCount);
        matchGames(games, extraGames, gameIds);
        adapter.setGameIds(this.gameIds);
        adapter.clear();
        // Own games go in first and extra games after them, matching ownGameCount; the add-game
        // placeholder shows only when both are empty.
        adapter.addAll(games);
        adapter.addAll(this.extraGames);
        addGameView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 把已在自己游戏列表中的游戏从额外游戏中移出
     */
    private void matchGames(List<Game> games, List<Game> extraGames, List<Integer> gameIds) {
        // Copies the caller's lists, so removals below do not change them.
        this.extraGames = new ArrayList<>();
        this.gameIds = new ArrayList<>();
        if (extraGames != null) {
            this.extraGames.addAll(extraGames);
        }
        if (gameIds != null) {
            this.gameIds.addAll(gameIds);
        }
        matchedGames = new ArrayList<>();
        matchedGameIds = new ArrayList<>();
        // With either list null there is nothing to match, and the copies stay whole.
        if (games == null || extraGames == null) {
            return;
        }
        int index;
        for (int i = 0; i < games.size(); i++) {
            // Loops over the caller's extraGames, not the copy, so removing from the copy does not
            // shift this loop. Example: own ids [3, 5], extras [5, 8], gameIds [5, 8] give extras
            // [8], gameIds [8], matchedGameIds [5].
            for (int j = 0; j < extraGames.size(); j++) {
                if (games.get(i).getId() == extraGames.get(j).getId()) {
                    index = this.gameIds.indexOf(extraGames.get(j).getId());
                    this.extraGames.remove(index);
                    this.gameIds.remove(index);
                    matchedGames.add(games.get(i));
                    matchedGameIds.add(games.get(i).getId());
                }
            }
        }
    }

    /**
     * Inserts at the start of the extra section and puts the id at the front of gameIds, so the
     * two stay in the same order.
     */
    public void addGame(Game game) {
        addGameView.setVisibility(View.GONE);
        adapter.add(ownGameCount, game);
        gameIds.add(0, game.getId());
    }

    @Override
    public void onGameDelete(final Game game, final int position) {
        // 列表正在计算布局时稍后再删除
        if (recyclerView.isComputingLayout()) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onGameDelete(game, position);
                }
            }, 50);
        } else {
            // Removes the item, unchecks the game, posts GameDeleteEvent for other views and logs
            // the delete.
            removeGame(game);
            game.setChecked(false);
            EventBus.getDefault().post(new GameDeleteEvent(game));
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "delete");
            params.put("location", "mine");
            AnalyticsTracker.onEvent("video_more_operation_click", params);
        }
    }

    /**
     * Acts only on ids in gameIds and searches only from ownGameCount on, so own games are never
     * removed. It removes the first match and shows the placeholder once the list is empty.
     */
    public void removeGame(Game game) {
        int index = gameIds.indexOf(game.getId());
        if (index >= 0) {
            gameIds.remove(index);
            for (int i = ownGameCount; i < adapter.getItemCount(); i++) {
                Game gameItem = adapter.getItem(i);
                if (gameItem != null && gameItem.getId() == game.getId()) {
                    adapter.remove(i);
                    if (adapter.getItemCount() <= 0) {
                        addGameView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    }
}
