/*
 * Home page block that shows recommended users in a horizontal strip, under a header that leads to
 * a fuller recommendation page. The constructors chain to the three-argument one, which inflates
 * the layout into this view and binds fields with ButterKnife. It then sets the logo, the titles,
 * a horizontal layout manager and a 75dp strip height. bindData must run before the header is
 * tapped, because onViewClicked reads the stored homePageInfo. bindData builds a new UserAdapter
 * over the hot user list and opens a user's personal page when an item is tapped.
 */
package com.m4399.renvania.controllers.hot.module;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.UserAdapter;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.HomePageInfo;
import com.m4399.renvania.entity.HotBlock;
import com.m4399.renvania.util.BlockNavigator;
import com.umeng.analytics.MobclickAgent;
import com.renvania.framework.util.DensityUtil;

import java.util.HashMap;

/**
 * 功能：用户推荐
 */

public class UserView extends FrameLayout {
    @BindView(R.id.iv_game_user_logo)
    ImageView mIvGameUserLogo;
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.ctv_hot_pc_more)
    TextView mCtvHotPcMore;
    @BindView(R.id.ll_pcVideo_title)
    LinearLayout mLlPcVideoTitle;
    @BindView(R.id.hlv_game_user)
    RecyclerView mHlvGameUser;
    @BindView(R.id.ll_hotVideo)
    LinearLayout mLlHotVideo;
    /**
     * Set by bindData and read later by the item and header click handlers; null before the first
     * bind.
     */
    private HomePageInfo homePageInfo;

    public UserView(Context context) {
        this(context, null);
    }

    public UserView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public UserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化UI控件
     */
    private void initView() {
        // Inflating with this view as root attaches the layout to it and returns this view, so
        // ButterKnife binds against the view itself.
        View articleView = inflate(getContext(), R.layout.m4399_layout_home_game_user, this);
        ButterKnife.bind(this, articleView);
        mIvGameUserLogo.setImageResource(R.drawable.m4399_png_hot_rec_user);
        mTvType.setText("UP主推荐");//设置标题
        //设置更多
        mCtvHotPcMore.setText("更多推荐");//更多
        //设置横向布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mHlvGameUser.setLayoutManager(manager);
        //调整控件高度
        ViewGroup.LayoutParams layoutParams = mHlvGameUser.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(getContext(), 75);
        mHlvGameUser.setLayoutParams(layoutParams);

    }

    /**
     * 绑定数据
     *
     * @param homePageInfo
     */
    public void bindData(HomePageInfo homePageInfo) {
        this.homePageInfo = homePageInfo;
        // A new adapter is built on every bindData call, replacing the strip's previous adapter
        // and click callback.
        UserAdapter userAdapter = new UserAdapter(
                getContext(), this.homePageInfo.getHotUserRec().getUser());
        userAdapter.setItemClickCallback(new BaseRecyclerAdapter.ItemClickCallback() {
            @Override
            public void onItemClick(View v, int position) {
                // Looks up the clicked user by adapter position in the list held by the current
                // homePageInfo, so the adapter and this list must share the same order.
                HomePageInfo.User user = UserView.this.homePageInfo.getHotUserRec().getUser().get(position);
                HashMap<String, String> map = new HashMap<>();
                // The position is sent as a string; for example, the third avatar logs "2".
                map.put("头像位置", position + "");
                MobclickAgent.onEvent(getContext(), "hot_rec_user_click", map);
                PersonalActivity.enterActivity(getContext(),user.getUid());
            }
        });
        mHlvGameUser.setAdapter(userAdapter);
    }


    // 推荐监听事件
    @OnClick(R.id.ll_pcVideo_title)
    public void onViewClicked() {
        MobclickAgent.onEvent(getContext(), "hot_rec_user_more_click");
        // Copies the share flag, web title, type and url of the hot user recommendation into a
        // HotBlock, and lets BlockNavigator choose the destination from them.
        HotBlock callback = new HotBlock();
        callback.setShareEnable(homePageInfo.getHotUserRec().getShareEnable());
        callback.setWebTitle(homePageInfo.getHotUserRec().getWebTitle());
        callback.setType(homePageInfo.getHotUserRec().getType());
        callback.setUrl(homePageInfo.getHotUserRec().getUrl());
        BlockNavigator.navigate(getContext(), callback);
    }
}
