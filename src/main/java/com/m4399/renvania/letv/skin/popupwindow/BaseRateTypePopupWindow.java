/*
 * A popup that lists definition choices in a ListView, which is inflated from a layout the
 * subclass names and which is itself the popup content. initView inflates the list and wires item
 * clicks. bindData attaches the subclass's adapter. Clicking an enabled item asks the controller
 * for that definition when it is not already current, records an analytics event, then dismisses
 * the popup.
 */
package com.m4399.renvania.letv.skin.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lecloud.leutils.ReUtils;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.letv.skin.model.RateTypeItem;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BaseRateTypePopupWindow extends BasePopupWindow {

    private ListView listView;
    private BaseAdapter adapter;

    private String layoutName;


    public BaseRateTypePopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseRateTypePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRateTypePopupWindow(Context context) {
        super(context);
    }


    @Override
    protected View getPopContentView() {
        return listView;
    }

    @Override
    protected void bindData() {
        adapter = createAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initView(Context context) {
        layoutName = getLayoutName();
        // The layout id is looked up by name at runtime through ReUtils.
        listView = (ListView) LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, layoutName), null);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRateItemClick(parent, view, position, id);
            }
        });
    }

    protected void onRateItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a player or controller, the click is ignored and the popup stays open.
        if (player == null || controller == null) {
            return;
        }
        RateTypeItem item = (RateTypeItem) adapter.getItem(position);
        // Null or disabled items also leave the popup open.
        if (item == null || !item.isEnable()) {
            return;
        }
        // The switch happens only when the item differs from the player's current definition and
        // is not flagged selected. Otherwise the click just dismisses the popup.
        if (player.getCurrentDefinition() != item.getTypeId() && !item.isSelect()) {
            adapter.notifyDataSetChanged();
            controller.setDefination(item.getTypeId());
            HashMap<String, String> map = new HashMap<String, String>();
            // The event records the chosen item's display name.
            map.put("清晰度", item.getName());
            MobclickAgent.onEvent(RenvaNiaApplication.getContext(), "playvideo_fullscreen_button_chooseclarity_click", map);
        }
        // Any click that gets past the checks above closes the popup, whether or not the
        // definition changed.
        dismiss();
    }


    protected abstract String getLayoutName();

    protected abstract BaseAdapter createAdapter();

}
