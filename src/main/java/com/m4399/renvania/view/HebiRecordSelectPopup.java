/*
 * Presents a filter popup whose rows come from a SparseArray that maps integer keys to labels.
 * setItems builds one TextView per entry and tags it with its key, and a click passes the label
 * and key to OnItemSelectedListener. showMenu sets every row's text size, shows the popup against
 * the host view's parent and rotates the anchor view from 0 to 180 degrees. When the popup closes,
 * onDismiss rotates the anchor from 180 to 360, which leaves it looking as it did at the start.
 */
package com.m4399.renvania.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.popup.BasePopup;

/**
 * 记录列表-筛选弹出菜单
 *
 */
public class HebiRecordSelectPopup extends BasePopup implements View.OnClickListener,
        PopupWindow.OnDismissListener {
    /**
     * Supplies the context for new rows and, through its parent, the view that the popup is
     * positioned against.
     */
    private View hostView;
    /**
     * Kept from the first showMenu call and reused for both rotations, including the one in
     * onDismiss.
     */
    private View anchorView;
    private SparseArray<String> items;
    private BasePopup.AnchorGravity location;
    private OnItemSelectedListener listener;
    private int normalTextSize;
    private int selectedTextSize;

    public HebiRecordSelectPopup(Context context, View hostView) {
        super(context, R.layout.m4399_view_hebirecord_list_select,
                DensityUtil.dp(context, 90.0F), FrameLayout.LayoutParams.WRAP_CONTENT);
        this.hostView = hostView;
    }

    private TextView createItemView() {
        TextView textView = new TextView(hostView.getContext());
        // 设置文字默认样式
        textView.setTextColor(Color.parseColor("#fefefe"));
        textView.setLines(1);
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        // This size is in sp, but setItems and showMenu later replace it with pixel sizes.
        textView.setTextSize(16);
        // 设置布局参数
        ViewGroup.LayoutParams pm = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp(hostView.getContext(), 45.0F));
        textView.setLayoutParams(pm);

        return textView;
    }

    /**
     * Rows are appended to the content view, and existing children are not removed. Both sizes are
     * in pixels. Rows follow SparseArray order, which is ascending by key, so {2:"B", 1:"A"} gives
     * row A and then row B.
     */
    public void setItems(SparseArray<String> items, int selectedTextSize, int normalTextSize) {
        this.items = items;
        this.selectedTextSize = selectedTextSize;
        this.normalTextSize = normalTextSize;
        for (int i = 0; i < this.items.size(); i++) {
            int key = this.items.keyAt(i);
            String value = this.items.get(key);
            TextView tv = createItemView();
            tv.setText(value);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.selectedTextSize);

            tv.setOnClickListener(this);
            // onClick reads this Integer tag back as the key.
            tv.setTag(key);
            ((ViewGroup) getContentView()).addView(tv);
        }

    }

    @Override
    protected void onInit() {
        // Registering as the dismiss listener is what runs the reverse rotation in onDismiss
        // whenever the popup closes.
        popupWindow.setOnDismissListener(this);
    }

    @Override
    protected void initView() {
        items = new SparseArray<>();
        // Creates the single AnchorGravity that every showMenu call reuses.
        location = new AnchorGravity(256);
    }

    public void dismissMenu() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only TextView children that carry a tag, which are the rows made by setItems, reach the
        // listener; the tag is unboxed from the Integer set there.
        if (v instanceof TextView && v.getTag() != null) {
            TextView tv = (TextView) v;
            listener.onItemSelected(tv.getText().toString(), (Integer) tv.getTag());
        }
    }

    @Override
    public void onDismiss() {
        if (anchorView != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(anchorView, "rotation", 180, 360);
            animator.setDuration(200);
            animator.start();
        }
    }

    public void showMenu(View anchor, boolean needRest) {
        // When needRest is true every row gets the selected size, and when it is false every row
        // gets the normal size, both in pixels as passed to setItems.
        ViewGroup parent = (ViewGroup) getContentView();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof TextView) {
                TextView tView = (TextView) parent.getChildAt(i);
                if (needRest) {
                    tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                } else {
                    tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                }
            }
        }
        // The popup is placed against hostView's parent, not the anchor argument, with a 7dp
        // vertical offset; the anchor is only rotated.
        showAnchored((ViewGroup) hostView.getParent(),
                location,
                0, DensityUtil.dp(context, 7.0F));
        if (anchorView == null) {
            anchorView = anchor;
        }
        // Runs for 200 ms, the same as the reverse animation in onDismiss.
        ObjectAnimator animator = ObjectAnimator.ofFloat(anchorView, "rotation", 0, 180);
        animator.setDuration(200);
        animator.start();
    }

    public void setSelectListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }


    public interface OnItemSelectedListener {
        void onItemSelected(String label, int key);
    }
}
