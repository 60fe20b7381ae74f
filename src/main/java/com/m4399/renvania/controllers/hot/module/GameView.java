/*
 * Renders the hot page's game entry grid in four columns. A click routes on the entry's show type
 * to a game tab page, an external category callback or an activity detail page, then reports a
 * statistics event with the position. ButterKnife binds the RecyclerView before it is configured,
 * so the binding in the constructor must succeed first.
 */
package com.m4399.renvania.controllers.hot.module;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.HotGameAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.ItemSpaceDecoration;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.game.GameTabActivity;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.util.EventStats;

import java.util.HashMap;
import java.util.List;

public class GameView extends FrameLayout {
    @BindView(R.id.hlv_game_user)
    RecyclerView mHlvGameUser;
    private HotGameAdapter adapter;
    private OnCategoryClickListener categoryClickListener;

    public GameView(Context context) {
        this(context, null);
    }

    public GameView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.m4399_layout_home_hot_game, this);
        ButterKnife.bind(this, view);
        // Four columns per row, so position 5 is the second cell of the second row.
        mHlvGameUser.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mHlvGameUser.addItemDecoration(new ItemSpaceDecoration(0, 16, false));
        adapter = new HotGameAdapter();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each branch fills the map and the position is added after the switch, so every
                // click is reported. A show type outside 1 to 3 navigates nowhere and logs only
                // the position.
                HashMap<String, String> map = new HashMap<>();
                HotPageInfo.Game game = (HotPageInfo.Game) adapter.getItem(position);
                switch (game.getShowType()) {
                    // Type 1 opens the game's tab page by game id and logs the game name as the
                    // clicked content.
                    case 1:
                        //事件统计
                        map.put("跳转类型", "游戏合集分类页");
                        map.put("点击内容", game.getGameName());
                        GameTabActivity.enterActivity(getContext(), game.getGameId());
                        break;
                    // Type 2 does not navigate itself but defers to the category listener. Without
                    // a listener only the statistics event fires.
                    case 2:
                        map.put("跳转类型", "游戏合集大分类页");
                        map.put("点击内容", game.getTitle());
                        if (categoryClickListener != null) {
                            categoryClickListener.onCategoryClick();
                        }
                        break;
                    // Type 3 opens the activity detail page by activity id and logs the entry
                    // title.
                    case 3:
                        //事件统计
                        map.put("跳转类型", "活动");
                        map.put("点击内容", game.getTitle());
                        ActiveDetailPageActivity.enterActivity(getContext(), game.getActId());
                        break;
                }
                //事件统计
                map.put("位置", position + "");
                EventStats.onEvent("hot_entry_click", map);
            }
        });
        mHlvGameUser.setAdapter(adapter);
    }

    public void setData(List<HotPageInfo.Game> data) {

        // Guards against a missing adapter, and the list is otherwise passed through unchanged.
        if (adapter != null) {
            adapter.setData(data);
        }
    }

    /**
     * Only one listener is kept, and a new call replaces the previous one.
     */
    public void setOnGameCategoryClickedListener(OnCategoryClickListener listener) {
        this.categoryClickListener = listener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick();
    }
}
