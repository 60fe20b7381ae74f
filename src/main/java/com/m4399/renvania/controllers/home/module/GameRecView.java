/*
 * Shows recommended games in a horizontal list. Tapping a game opens its live detail page by zone
 * key and logs the game id. setGames replaces the list contents. The layout manager's state is
 * saved on detach and restored on attach, so the scroll position survives the view being removed
 * and added again.
 */
package com.m4399.renvania.controllers.home.module;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.HotGameAdapter2;
import com.m4399.renvania.controllers.live.LiveGameDetailActivity;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 直播推荐的游戏列表
 */
public class GameRecView extends FrameLayout {

    private RecyclerView recyclerView;
    private HotGameAdapter2 adapter;

    private LinearLayoutManager layoutManager;
    /**
     * It stays null until the view first detaches. After that it holds the scroll state that
     * onAttachedToWindow restores.
     */
    private Parcelable savedState;

    public GameRecView(@NonNull Context context) {
        this(context, null);
    }

    public GameRecView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameRecView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (savedState != null) {
            layoutManager.onRestoreInstanceState(savedState);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        savedState = layoutManager.onSaveInstanceState();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.m4399_layout_home_hot_game_rec, this);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_game_rec);
        // Nested scrolling is turned off, so horizontal scrolling here is not passed to an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new HotGameAdapter2();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every adapter item is assumed to be a Game. The zone key selects the detail
                // page, and the id goes into the analytics event.
                Game game = (Game) adapter.getItem(position);

                LiveGameDetailActivity.enterActivity(getContext(), game.getZoneKey());

                HashMap<String, String> params = new HashMap<>();
                // Concatenating with "" turns the numeric id into the string that the analytics
                // map needs.
                params.put("game_id", game.getId() + "");
                AnalyticsUtil.trackEventWithParams("recommend_live_game_click", params);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    public void setGames(List<Game> games) {
        // A null list is ignored, so the games shown earlier stay. An empty list clears them.
        if (games != null) {
            adapter.replaceAll(games);
        }
    }
}
