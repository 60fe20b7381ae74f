package com.renvania.media.live.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvania.framework.base.BaseFragment;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.live.R;
import com.renvania.media.live.adapter.LiveGuestAdapter;
import com.renvania.media.live.holder.ModeHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The anchor's page of guests in the room (the ranking dialog's second tab): their list and the
 * guest tip. The live service sends the list; the page asks it for the last one when first shown.
 */
public class AnchorGuestFragment extends BaseFragment {
    private LiveGuestAdapter adapter;
    private TextView tipText;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_fragment_anchor_guest;
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tipText = findViewById(R.id.tv_guest_tip);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LiveGuestAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        EventBus.getDefault().post(new ModeHolder(ModeHolder.MODE_PRIMARY));
    }

    /**
     * The guests, their count, the mystery guests' count, the most the room holds and the tips
     * (for the full room and for the guests) as the live service has them.
     */
    public void updateGuestList(ArrayList<LiveGuest> guests, int totalCount, int mysteryCount, int maxCount,
                                String maxTips, String guestTips) {
        if (adapter == null) {
            return;
        }
        adapter.replaceAll(guests == null ? new ArrayList<LiveGuest>() : guests);
        if (!TextUtils.isEmpty(guestTips)) {
            tipText.setText(guestTips);
        } else if (mysteryCount > 0) {
            tipText.setText(getString(R.string.ypsdk_guest_mystery_count_tip, String.valueOf(mysteryCount)));
        } else {
            tipText.setText(getString(R.string.ypsdk_guest_count_tip, String.valueOf(totalCount)));
        }
        tipText.setVisibility(View.VISIBLE);
    }
}
