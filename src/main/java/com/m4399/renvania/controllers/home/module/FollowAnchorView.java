/*
 * Shows a horizontal list of followed anchors, or a message when the list is empty. Its click
 * targets lead either to the user's circle in MainActivity or to login. setAnchors records the
 * login state and switches between the list and the empty text. The click handlers read that state
 * to choose their action. The list's scroll position is saved when the view detaches and restored
 * when it reattaches, so it survives the view being removed and added again.
 */
package com.m4399.renvania.controllers.home.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.HomeFollowAnchorAdapter;
import com.m4399.renvania.controllers.MainActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.List;

/**
 * 展示关注信息（主播列表）
 */
public class FollowAnchorView extends FrameLayout {

    private ImageView anchorIcon;
    private View moreArea;
    private RecyclerView anchorList;
    private HomeFollowAnchorAdapter anchorAdapter;
    private TextView emptyView;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the layout manager's state between onDetachedFromWindow and the next
     * onAttachedToWindow. It stays null until the first detach.
     */
    private Parcelable savedState;
    /**
     * Set only by setAnchors. Until then it is false, so clicks go to login.
     */
    private boolean loggedIn;

    public FollowAnchorView(@NonNull Context context) {
        this(context, null);
    }

    public FollowAnchorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowAnchorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        View view = inflate(getContext(), R.layout.m4399_layout_home_live_rec_follow_anchor, this);

        anchorIcon = (ImageView) view.findViewById(R.id.iv_icon);
        moreArea = view.findViewById(R.id.more_area);

        anchorList = (RecyclerView) view.findViewById(R.id.rv_anchor);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);

        anchorAdapter = new HomeFollowAnchorAdapter(getContext());

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        anchorList.setLayoutManager(layoutManager);
        anchorList.setHasFixedSize(true);
        anchorList.setAdapter(anchorAdapter);

        //"更多"点击事件
        moreArea.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onMoreClick();
            }
        });

        anchorIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onMoreClick();
            }
        });

        emptyView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // When logged in, the empty text only says that nobody is followed yet, so tapping
                // it does nothing.
                if (loggedIn) {
                    return;
                }

                openFollowPage();
            }
        });
    }

    private void onMoreClick() {
        // The event is logged before the login check, so it counts clicks by both logged-in and
        // logged-out users.
        AnalyticsUtil.trackEvent("recommend_live_follow_more_click");

        if (loggedIn) { //已登录
            // Switching to the circle needs the view to be hosted directly in MainActivity. In any
            // other context the click does nothing beyond the analytics event.
            if (getContext() == null || !(getContext() instanceof MainActivity)) {
                return;
            }

            ((MainActivity) getContext()).switchToMyCircle();
        } else {
            openFollowPage();
        }
    }

    /**
     * Created on first use and then reused for later login requests.
     */
    private LoginManager followManager;

    private void openFollowPage() {
        if (followManager == null) {
            // The context is cast to Activity, so the view must be inflated with an Activity
            // context.
            followManager = new LoginManager((Activity) getContext());
        }

        followManager.login2();
    }

    public void setAnchors(boolean loggedIn, List<User> anchors) {
        this.loggedIn = loggedIn;

        if (anchors == null || anchors.size() == 0) {

            if (this.loggedIn) {
                // The empty message and its grey shade depend on login state: #999999 when logged
                // in, #666666 when logged out.
                emptyView.setTextColor(Color.parseColor("#999999"));
                emptyView.setText("还未关注主播哟~");
            } else {
                emptyView.setTextColor(Color.parseColor("#666666"));
                emptyView.setText("登录查看~");
            }

            emptyView.setVisibility(VISIBLE);
            anchorList.setVisibility(GONE);
        } else {
            emptyView.setVisibility(GONE);
            anchorList.setVisibility(VISIBLE);

            anchorAdapter.replaceAll(anchors);
        }
    }
}
