/*
 * A popup listing playback quality (rate) choices, built on BasePopupWindow. setPlayer inflates
 * the content from the layout named by getLayoutKey, keeps the player and attaches the subclass's
 * adapter. Tapping an enabled choice that is not already current sends state 208, with the item
 * under "rate", through the player and logs an analytics event. State 107 refreshes the list.
 */
package com.m4399.renvania.player.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.RateTypeItem;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.device.ResourceLookup;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;
import java.util.Observable;

/**
 * 清晰度切换显示基础类
 */
public abstract class BaseRateTypePopupWindow extends BasePopupWindow implements PlayerObserver {
    private ListView rateListView;
    protected PlayerSettings playerSettings;
    private View contentView;
    private MediaPlayerHost playbackController;
    private String rateType;
    private BaseAdapter adapter;

    public BaseRateTypePopupWindow(Context context) {
        super(context);
    }

    public BaseRateTypePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRateTypePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract String getLayoutKey();

    /**
     * The layout is found by name through ResourceLookup and must contain lv_rate, because the
     * list is used without a null check.
     */
    protected void initContent(Context context) {
        rateType = getLayoutKey();
        contentView = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, rateType), null);
        rateListView = (ListView) contentView.findViewById(R.id.lv_rate);
        rateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        rateListView.setVerticalScrollBarEnabled(false);
        rateListView.setHorizontalScrollBarEnabled(false);
        rateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRateItemClick(parent, view, position, id);
            }
        });
    }

    @Override
    protected View getPopContentView() {
        return contentView;
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        // Content is built here rather than in the constructors. setPlayer must therefore run
        // before showPopup, or the popup gets a null content view.
        initContent(getContext());
        this.playbackController = player;

        adapter = createAdapter();
        rateListView.setAdapter(adapter);
    }

    @Override
    public void onPlayerEvent(PlayerSettings playerSettings) {
        this.playerSettings = playerSettings;
    }

    protected abstract BaseAdapter createAdapter();

    /**
     * 处理条目点击事件
     */
    protected void onRateItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (playerSettings != null && playbackController != null) {
            // Adapter items must be RateTypeItem, or the cast throws.
            RateTypeItem rateItem = (RateTypeItem) adapter.getItem(position);
            if (rateItem != null && rateItem.isEnable()) {
                // Choosing the current rate, or an item already flagged as selected, only closes
                // the popup.
                if (!rateItem.equals(playerSettings.getSelectedRate()) && !rateItem.isSelect()) {
                    // The list is refreshed before state 208 is sent.
                    adapter.notifyDataSetChanged();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("rate", rateItem);
                    playbackController.notifyStateChange(208, bundle);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("清晰度", rateItem.getName());
                    AnalyticsUtil.trackEventWithParams("playvideo_fullscreen_button_chooseclarity_click", params);
                }
                // Any enabled item closes the popup; tapping a disabled item leaves it open.
                dismissPopup();
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        Bundle bundle = (Bundle) arg;
        int state = bundle.getInt("state");
        switch (state) {
            case 107:
                if (adapter != null) {
                    // The adapter stays null until setPlayer runs, so a 107 that arrives earlier
                    // is ignored.
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
