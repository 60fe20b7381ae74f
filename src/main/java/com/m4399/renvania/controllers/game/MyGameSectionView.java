/*
 * Shows the user's games as a wrapping Flexbox grid with manage and add entries, and shows only
 * the add entry when there are no games. Both entries open GameManageActivity for a logged-in user
 * and start login otherwise, each logging its own statistics event. Data arrives through either
 * setData overload, and the position lookups read GameCategoryItem entries back from the adapter.
 */
package com.m4399.renvania.controllers.game;

import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.m4399.renvania.R;
import com.m4399.renvania.adapter.MyGameAdapter;
import com.m4399.renvania.adapter.MyGameItemList;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.entity.GameCategoryItem;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.EventStats;
import com.renvania.framework.util.DensityUtil;

import java.util.List;

public class MyGameSectionView extends FrameLayout {

    private TextView manageButton;
    private TextView addGameButton;
    private MyGameAdapter adapter;
    private TextView titleView;
    private RecyclerView recyclerView;
    private Context context;

    private LoginManager loginManager;

    public MyGameSectionView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MyGameSectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }

    private void initView() {
        // The context is cast to Activity, so this view must be inflated with an Activity context.
        loginManager = new LoginManager((Activity) getContext());

        // Inflates into this FrameLayout as root, so the views found below are its children.
        LayoutInflater.from(getContext())
                .inflate(R.layout.m4399_layout_game_category_my_game_section, this);

        titleView = (TextView) findViewById(R.id.tv_title);
        manageButton = (TextView) findViewById(R.id.tv_manage);
        addGameButton = (TextView) findViewById(R.id.tv_to_add_game);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new MyGameAdapter();
        setupLayoutManager(recyclerView);
        recyclerView.setAdapter(adapter);

        manageButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openManagePage();
                EventStats.onEvent("game_mygame_button_manage_click");
            }
        });
        addGameButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openManagePage();
                EventStats.onEvent("game_mygame_button_add_click");
            }
        });
        // Fake bold draws the title heavier without needing a bold font.
        titleView.getPaint()
                .setFakeBoldText(true);
    }

    private void openManagePage() {
        // Users who are not logged in go to login instead of the manage page.
        if (!LoginManager.isLogin()) {
            loginManager.toLogin();
        } else {
            GameManageActivity.start(getContext());
        }
    }

    public void setData(MyGameItemList items) {
        // An empty list shows only the add button. The adapter keeps its old items, but the list
        // is hidden.
        if (items.getItems()
                .isEmpty()) {
            addGameButton.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        } else {
            addGameButton.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            adapter.setData(items.getItems());
        }
    }

    /**
     * Same empty or non-empty switch. These GameCategoryItem entries are what getGameIdAt and
     * getGameNameAt cast back.
     */
    public void setData(List<GameCategoryItem> categoryItems) {
        if (categoryItems.isEmpty()) {
            addGameButton.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        } else {
            addGameButton.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            adapter.setData(categoryItems);
        }
    }

    /**
     * Spacing that fits four 68 dp items in a row after 34 dp of margins, split into three gaps
     * and returned in dp. Example: if dip2px gives 204 for 68 dp and 102 for 34 dp on a 1080 px
     * screen, then (1080 - 816 - 102) / 3 = 54 px, which is converted back to dp.
     */
    private float getHorizontalSpacing() {
        float horizontalSpacing =
                (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 68.0F) * 4
                        - DensityUtil.dip2px(getContext(), 34.0F)) / 3f;
        return DensityUtil.px2dip(getContext(), horizontalSpacing);
    }

    public int getGameIdAt(int position) {
        // Assumes the adapter holds GameCategoryItem entries; the cast fails otherwise.
        return ((GameCategoryItem) adapter.getItem(position)).getId();
    }

    public String getGameNameAt(int position) {
        return ((GameCategoryItem) adapter.getItem(position)).getName();
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        adapter.setOnItemClickListener(onItemClickListener);
    }

    private void setupLayoutManager(RecyclerView mRecyclerView) {
        FlexboxLayoutManager mLayoutManager = new FlexboxLayoutManager(context);
        // Rows wrap and start from the left, so items flow across lines like text.
        mLayoutManager.setFlexWrap(FlexWrap.WRAP);
        mLayoutManager.setFlexDirection(FlexDirection.ROW);
        mLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }
}
