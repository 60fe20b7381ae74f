/*
 * Shows a small anchored popup with three management actions for a guild announcement: pin or
 * unpin, edit, and delete. initView wires each button to send an analytics event, notify the
 * AnnounceMenuListener if one is set, and then close the popup. Callers set the listener, can
 * relabel the pin button with setTopLabel, and open the popup with showMenu.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.popup.BasePopup;
import com.renvania.framework.util.DensityUtil;

import java.util.HashMap;

/**
 * 公会公告-管理操作弹出菜单
 *
 */
public class GuildAnnouncePopupMenu extends BasePopup {

    private TextView topButton, editButton, deleteButton;
    private boolean hasPinned;
    private AnnounceMenuListener listener;

    public GuildAnnouncePopupMenu(Context context) {
        // Width is fixed at 92dp converted to pixels, and height wraps the buttons.
        super(context, R.layout.m4399_view_guild_announce_popup_menu,
                DensityUtil.dp(context, 92.0F),
                FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initView() {
        topButton = (TextView) contentView.findViewById(R.id.tv_set_top);
        editButton = (TextView) contentView.findViewById(R.id.tv_edit);
        deleteButton = (TextView) contentView.findViewById(R.id.tv_delete);

        // Each click is reported first, so the analytics event is sent even when no listener is
        // set, and the popup closes after the callback in every case.
        topButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                reportAction("topping");
                if (null != listener) {
                    listener.onTop();
                }
                dismissMenu();
            }
        });
        editButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                reportAction("reset");
                if (null != listener) {
                    listener.onReset();
                }
                dismissMenu();
            }
        });
        deleteButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                reportAction("delete");
                if (null != listener) {
                    listener.onDelete();
                }
                dismissMenu();
            }
        });
    }

    public void dismissMenu() {
        popupWindow.dismiss();
    }

    public void setListener(AnnounceMenuListener listener) {
        this.listener = listener;
    }

    /**
     * The null check means a call made before initView has looked up the buttons changes nothing.
     */
    public void setTopLabel(boolean hasPinned) {
        if(topButton != null) {
            topButton.setText(hasPinned ? "取消置顶" : "置顶");
        }
    }

    public void showMenu(View anchor) {
        // Returns early while the popup is visible, so a second tap does not show it again;
        // otherwise it passes offsets of -10dp and -15dp to showAnchored.
        if (popupWindow.isShowing()) return;
        showAnchored(anchor,
                new AnchorGravity(132),
                DensityUtil.dp(context, -10.0F),
                DensityUtil.dp(context, -15.0F));
    }

    public interface AnnounceMenuListener {
        /**
         * 置顶或者取消置顶
         */
        void onTop();

        /**
         * 编辑并且重新滚动
         */
        void onReset();

        /**
         * 删除该条滚动消息
         */
        void onDelete();
    }

    /**
     * Sends one event named guild_announce_view_setting_click whose only parameter is the clicked
     * action, for example action=delete.
     */
    private void reportAction(String action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        AnalyticsUtil.trackEventWithParams(
                "guild_announce_view_setting_click", params);
    }
}
