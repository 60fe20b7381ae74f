/*
 * Wraps a popup with copy and report actions for a guild chat message and places it relative to an
 * anchor view. Each action goes through DebouncedClickListener, forwards to the listener set
 * through setListener if there is one, and then dismisses the popup.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.widget.CommonPopupWindow;

/**
 * 公会聊天 操作popup
 */
public class GuildChatOperationPopup extends CommonPopupWindow {

    public interface ChatOperationListener {
        //复制
        void onCopy();

        //举报
        void onReport();
    }

    //回调接口
    private ChatOperationListener listener;

    public GuildChatOperationPopup(Context context) {
        super(context, R.layout.m4399_view_gulid_chat_operation_dialog, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Both actions dismiss even when no listener is set, so a tap without a listener only closes
     * the popup.
     */
    @Override
    protected void initView() {
        contentView.findViewById(R.id.tv_copy).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onCopy();
                }
                mInstance.dismiss();
            }
        });

        contentView.findViewById(R.id.tv_report).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onReport();
                }
                mInstance.dismiss();
            }
        });
    }

    /**
     * 设置监听
     *
     * @param listener 回调接口
     */
    public void setListener(ChatOperationListener listener) {
        this.listener = listener;
    }

    public void showAtAnchor(View anchor) {
        // Does nothing while the popup is already showing, so repeated calls do not reposition it.
        if (!mInstance.isShowing()) {
            // offsetX is half the anchor width minus 54 dp. With a 300 px wide anchor and
            // dp2px(54) giving 108, offsetX is 150 - 108 = 42. offsetY is a negative 45 dp.
            int offsetX = anchor.getWidth() / 2 - DensityUtil.dp2px(context, 54F);
            int offsetY = -DensityUtil.dp2px(context, 45F);
            showBashOfAnchor(anchor,
                    new LayoutGravity(32), offsetX, offsetY);
        }

    }
}
