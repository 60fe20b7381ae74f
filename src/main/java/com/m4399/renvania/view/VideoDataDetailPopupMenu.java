/*
 * Shows an anchored menu of five items for a video's detail data. A click on any item passes that
 * view's resource id to OnMenuItemClickListener and then closes the popup, so callers tell the
 * items apart by id.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.view.View;

import com.m4399.renvania.R;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.popup.BasePopup;

/**
 * 视频数据详情弹出菜单
 */
public class VideoDataDetailPopupMenu extends BasePopup
        implements View.OnClickListener {

    private OnMenuItemClickListener listener;

    public VideoDataDetailPopupMenu(Context context) {
        // Sizes start at 0, and showMenu sets the window to 88dp by 160dp each time it opens.
        super(context, R.layout.m4399_view_video_data_detail_popup_menu, 0, 0);
    }

    public void setListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView() {
        contentView.findViewById(R.id.tv_watch).setOnClickListener(this);
        contentView.findViewById(R.id.tv_paidou).setOnClickListener(this);
        contentView.findViewById(R.id.tv_reward).setOnClickListener(this);
        contentView.findViewById(R.id.tv_share).setOnClickListener(this);
        contentView.findViewById(R.id.tv_collect).setOnClickListener(this);
    }

    public void dismissMenu() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The popup closes after any item click, even when no listener is set.
        if(listener != null) {
            listener.onMenuItemClick(v.getId());
        }

        dismissMenu();
    }

    public void showMenu(View anchor) {
        if (popupWindow.isShowing())return;

        popupWindow.setWidth(DensityUtil.dp(context, 88.0F));
        popupWindow.setHeight(DensityUtil.dp(context, 160.0F));

        showAnchored(
                anchor,
                new AnchorGravity(132),
                0,
                DensityUtil.dp(context, 5.0F)
        );
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int menuId);
    }

}
