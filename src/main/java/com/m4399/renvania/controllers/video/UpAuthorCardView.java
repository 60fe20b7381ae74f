/*
 * Shows recommended users in one horizontally scrolling row. setUsers hands the whole list to the
 * adapter. The card itself is the adapter's item click listener: it reports the 1-based position
 * to analytics and then opens the tapped user's personal page.
 */
package com.m4399.renvania.controllers.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.SpacingItemDecoration;
import com.m4399.renvania.adapters.HotUserAdapter;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.VideoPageInfo;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpAuthorCardView extends FrameLayout implements BaseRecyclerAdapter.OnItemClickListener {

    private HotUserAdapter adapter;
    private RecyclerView recyclerView;

    public UpAuthorCardView(@NonNull Context context) {
        this(context, null);
    }

    public UpAuthorCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpAuthorCardView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        FrameLayout.inflate(getContext(), R.layout.m4399_layout_home_video_up_author_card, this);

        adapter = new HotUserAdapter(getContext());
        // The card implements the adapter's click interface, so taps arrive in onItemClick below.
        adapter.setOnItemClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_user_rec);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(12, 0, false);
        itemDecoration.setSpacingDp(16, 16);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        // Nested scrolling is turned off so the row does not join a parent's nested scroll.
        recyclerView.setNestedScrollingEnabled(false);
    }

    public void setUsers(List<VideoPageInfo.HotUser.User> users) {
        // Replaces the whole list rather than merging with the previous users.
        adapter.replaceAll(users);
    }

    @Override
    public void onItemClick(View view, int position) {
        Map<String, String> params = new HashMap<>();
        // The analytics position is 1-based, so the first card is reported as "1".
        params.put("位置", String.valueOf((position + 1)));
        AnalyticsUtil.trackEventWithParams("videopage_user_click", params);

        // Concatenating with an empty string turns the uid into a String whatever its type.
        PersonalActivity.enterActivity(getContext(), "" + adapter.getItem(position).getUid());
    }
}
