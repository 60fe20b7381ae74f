/*
 * Shows the home page's hot entries as a five-column grid and routes each tap by the entry's show
 * type. Every constructor chains into initView, which inflates the layout and wires the
 * RecyclerView to one HotGameAdapter; setGames then swaps the adapter's list. Each tap builds an
 * analytics map, opens a screen chosen by getShowType, and logs "hot_entry_click" with the tapped
 * position.
 */
package com.m4399.renvania.controllers.home.module;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.adapters.HotGameAdapter;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.game.GameTabActivity;
import com.m4399.renvania.controllers.game.GameTotalListActivity;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 首页热门游戏入口
 */

public class GameView extends FrameLayout {

    private RecyclerView gameRecycler;
    private HotGameAdapter adapter;

    public GameView(Context context) {
        this(context, null);
    }

    public GameView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.m4399_layout_home_hot_game, this);
        gameRecycler = findViewById(R.id.hlv_game_user);
        // Five entries per row; in the default vertical orientation more items wrap into extra
        // rows instead of scrolling sideways.
        gameRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        gameRecycler.addItemDecoration(new SpacingItemDecoration(0f, 16f, false));
        // Nested scrolling is off so flings go to the enclosing scrolling container rather than to
        // this embedded grid.
        gameRecycler.setNestedScrollingEnabled(false);
        adapter = new HotGameAdapter();
        gameRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HashMap<String, String> map = new HashMap<>();
                HotPageInfo.Game item = adapter.getItem(position);
                int type = item.getShowType();
                // Show type 1 opens a collection tab page by game id, 2 opens the full collection
                // list, 3 opens an activity detail page by activity id; any other value opens
                // nothing, yet the click is still logged with only its position.
                switch (type) {
                    case 1:
                        // 游戏合集TAB页
                        map.put("跳转类型", "游戏合集分类页");
                        map.put("点击内容", item.getGameName());
                        GameTabActivity.enterActivity(getContext(), item.getGameId());
                        break;
                    case 2:
                        map.put("跳转类型", "游戏合集大分类页");
                        map.put("点击内容", item.getTitle());
                        // 游戏合集大分类页
                        GameTotalListActivity.enterActivity(getContext(), false);
                        break;
                    case 3:
                        // 活动详情页
                        map.put("跳转类型", "活动");
                        map.put("点击内容", item.getTitle());
                        ActiveDetailPageActivity.enterActivity(getContext(), item.getActId());
                        break;
                }
                // The position is added after the switch so every logged map carries it; it is
                // sent as a string, e.g. the third cell logs "2".
                map.put("位置", "" + position);
                AnalyticsUtil.trackEventWithParams("hot_entry_click", map);
            }
        });
    }

    /**
     * The whole list is replaced; the adapter is set on every constructor path, so the null check
     * never fails after construction.
     */
    public void setGames(List<HotPageInfo.Game> games) {
        if (adapter != null) {
            adapter.replaceAll(games);
        }
    }
}
