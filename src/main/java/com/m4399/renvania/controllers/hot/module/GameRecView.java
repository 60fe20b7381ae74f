/*
 * Shows a titled horizontal row of recommended games with a "more" link. Construction inflates the
 * layout, wires the more row to an optional external listener, and sends each item click to that
 * game's tab page. bindData sets the title from the module and replaces the adapter's game list.
 */
package com.m4399.renvania.controllers.hot.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.GameRecAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.controllers.listener.OnViewClickListener;
import com.m4399.renvania.controllers.game.GameTabActivity;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.HotModule;

import java.util.List;

public class GameRecView extends FrameLayout {
    private TextView titleView;
    private RecyclerView recyclerView;
    private GameRecAdapter adapter;
    private OnMoreClickListener moreClickListener;

    public GameRecView(@NonNull Context context) {
        this(context, null);
    }

    public GameRecView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // This passes 0 as defStyleAttr, where the sibling views pass -1.
        this(context, attrs, 0);
    }

    public GameRecView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.m4399_layout_hot_game_rec, this);
        view.findViewById(R.id.ll_more).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // The listener may be unset, and then a tap on the more row does nothing.
                if (moreClickListener != null) {
                    moreClickListener.onMoreClick();
                }
            }
        });
        titleView = (TextView) view.findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_game_rec);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation lays the games out in one row that scrolls sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GameRecAdapter(getContext());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The cast requires every adapter item to be a Game, which holds when only
                // bindData fills the adapter.
                Game game = (Game) adapter.getItem(position);
                GameTabActivity.enterActivity(getContext(), game.getId());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces any earlier listener, and passing null turns the more action off.
     */
    public void setOnMoreGameClickListener(OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    public void bindData(HotModule module, List<Game> gameList) {
        // The module must be non-null. gameList is passed to the adapter as is, with no check
        // here.
        titleView.setText(module.getTitle());
        adapter.setData(gameList);
    }

    /**
     * Lets the host decide what a tap on the more row opens.
     */
    public interface OnMoreClickListener {
        void onMoreClick();
    }
}
