/*
 * Lets the user pick a reward count from a list popup whose entries read as "x" followed by the
 * number. setCounts fills the counts list and the ArrayAdapter in the same order, so the position
 * of a clicked row maps straight back to its integer. That integer goes to OnRewardCountListener
 * before the popup closes. showMenu sizes the window from the number of counts and uses different
 * animation, anchoring and system UI settings for landscape and portrait.
 */
package com.m4399.renvania.view;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.m4399.renvania.R;
import com.m4399.renvania.util.popup.BasePopup;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;

import java.util.List;

/**
 * 打赏数量选择pop
 *
 */
public class RewardCountPopupMenu extends BasePopup {

    private ArrayAdapter<String> adapter;
    private ListView listView;
    private List<Integer> counts;
    private OnRewardCountListener listener;

    public RewardCountPopupMenu(Context context) {
        // Width and height start at 0, and showMenu sets real values on each show.
        super(context, R.layout.m4399_view_reward_count_popup_menu, 0, 0);
    }

    @Override
    protected void initView() {
        listView = (ListView) contentView.findViewById(R.id.lv_reward_count);
        adapter = new ArrayAdapter<>(context,
                R.layout.m4399_view_reward_count_popup_list_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                    long l) {
                if (listener != null) {
                    // Row position i indexes counts directly, which holds because setCounts added
                    // the labels in list order.
                    listener.onCountSelected(counts.get(i));
                }
                dismissMenu();
            }
        });
    }

    public void dismissMenu() {
        popupWindow.dismiss();
    }

    /**
     * Must be called before showMenu, which reads counts.size(). The adapter is cleared first, so
     * [1, 10, 66] replaces any old rows with x1, x10 and x66.
     */
    public void setCounts(List<Integer> counts) {
        this.counts = counts;
        adapter.clear();
        for (int i = 0; i < counts.size(); i++) {
            adapter.add("x" + String.valueOf(counts.get(i)));
        }
    }

    /**
     * 分两种情况，横屏竖屏显示
     *
     * @param anchor       锚点视图
     * @param forLandscape 是否是横屏
     */
    public void showMenu(View anchor, boolean forLandscape) {
        // Skips the show if the popup is already visible or if ActivityUtil reports the context as
        // destroyed.
        if (this.popupWindow.isShowing() || ActivityUtil.isContextDestroyed(context)) return;

        this.popupWindow.setWidth(DensityUtil.dp(context, 60.0F));
        // Height is 40dp for the first row plus 40.5dp for each further row, so three counts give
        // 40 + 40.5 × 2 = 121dp.
        this.popupWindow
                .setHeight(DensityUtil.dp(context, (float) (40 + 40.5 * (counts.size() - 1))));

        if (forLandscape) {
            this.popupWindow.setAnimationStyle(R.style.RewardCountPopupLandscapeAnimStyle);
            // The window is non-focusable while it is shown and made focusable again afterwards,
            // and update() then applies that change to the visible window.
            this.popupWindow.setFocusable(false);
            showAnchored(
                    anchor, new AnchorGravity(528),
                    0, DensityUtil.dp(context, 8.0F));
            // 横屏时隐藏系统栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Immersive sticky, fullscreen and hide-navigation flags on the popup's content
                // view keep the system bars hidden while it is open; the immersive flag exists
                // only from KitKat on.
                this.popupWindow.getContentView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            this.popupWindow.setFocusable(true);
            this.popupWindow.update();
        } else {
            // Resets the content view's system UI flags to visible, which undoes flags left by an
            // earlier landscape show on this instance; the popup is placed with a -45dp vertical
            // offset.
            this.popupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            this.popupWindow.setAnimationStyle(R.style.RewardCountPopupPortraitAnimStyle);
            showAnchored(
                    anchor, new AnchorGravity(13),
                    0, DensityUtil.dp(context, -45.0F));
        }

    }

    public void setListener(OnRewardCountListener listener) {
        this.listener = listener;
    }

    public interface OnRewardCountListener {
        void onCountSelected(int count);
    }
}
