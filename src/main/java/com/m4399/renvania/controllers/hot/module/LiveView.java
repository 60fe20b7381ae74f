/*
 * Home-page section for live rooms. The constructor inflates a header and a two-column
 * RecyclerView and creates a single adapter. setModule passes the HotModule to the header, parses
 * its JSON payload into LiveInfo items, and hands them with the live count to showLiveList, which
 * refills the adapter. Tapping an item opens the player for that room and logs its one-based
 * position.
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
import com.m4399.renvania.adapter.LiveAdapter;
import com.m4399.renvania.adapter.base.AdapterBase;
import com.m4399.renvania.adapter.base.GridSpacingDecoration;
import com.m4399.renvania.util.JsonDataParser;
import com.m4399.renvania.entity.HotModule;
import com.m4399.renvania.util.Analytics;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.live.player.ui.LivePlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveView extends FrameLayout {

    @BindView(R.id.live_section_header)
    LiveSectionView mLiveSectionView;
    @BindView(R.id.rv_live)
    RecyclerView mRvLive;

    /**
     * Created once in initViews; each setModule only replaces its data.
     */
    private LiveAdapter liveAdapter;

    public LiveView(Context context) {
        this(context, null);
    }

    public LiveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LiveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.m4399_layout_home_hot_live, this);
        ButterKnife.bind(this, view);

        liveAdapter = new LiveAdapter(getContext());
        // Two columns. showLiveList trims the list to an even size, so the last row is never half
        // empty.
        mRvLive.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRvLive.addItemDecoration(new GridSpacingDecoration(10F, 16F, false));
        liveAdapter.setOnItemClickListener(new AdapterBase.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter stores items as Object, so this cast relies on setData having been
                // given LiveInfo items only.
                LiveInfo liveInfo = (LiveInfo) liveAdapter.getItem(position);
                LivePlayerActivity.enterActivity(getContext(), liveInfo.getRoomId());
                HashMap<String, String> map = new HashMap<>();
                // Position is zero-based, so adding 1 logs the first card as "1".
                map.put("点击位置", (position + 1) + "");
                Analytics.logEvent("hot_live_item_click", map);
            }
        });
        mRvLive.setAdapter(liveAdapter);
    }

    public void setModule(HotModule module) {
        mLiveSectionView.bindData(module);
        List<LiveInfo> liveInfoList = JsonDataParser.parseLiveInfos(module.getData());
        // The live count arrives as a string and must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        showLiveList(Integer.parseInt(module.getLivingNum()), liveInfoList);
    }

    /**
     * 展示直播列表
     *
     * @param livingNum 直播的个数
     */
    public void showLiveList(int livingNum, List<LiveInfo> liveList) {
        // The header shows the count it is given, not the size of the trimmed list.
        mLiveSectionView.setLiveNum(livingNum);

        // 两列展示,个数为奇数时去掉最后一个
        if (liveList.size() % 2 != 0) {
            // Removes the item from the caller's own list. With 5 rooms the fifth is dropped and 4
            // fill two rows; an empty list stays empty.
            liveList.remove(liveList.size() - 1);
        }

        // Copied into a new List<Object> because the adapter takes Object items.
        liveAdapter.setData(new ArrayList<Object>(liveList));
    }
}
