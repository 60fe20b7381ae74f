/*
 * Shows a popup with a one-line breakdown of recharge hebi and other hebi, each value drawn with a
 * ColourSpan built from the shared typeface. setDetail fills the text. showAtAnchor then sizes the
 * text view to fit within the screen width and shows the popup beside an anchor.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.manager.TypefaceManager;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.widget.CommonPopupWindow;

/**
 * 明细
 */

public class HebiDetailPopup extends CommonPopupWindow {

    private TextView detailText;
    /**
     * The screen width is read once at construction and caps the text width in showAtAnchor.
     */
    private int maxWidth;

    public HebiDetailPopup(Context context) {
        super(context, R.layout.m4399_view_recharge_hebi_detail_popup,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        maxWidth = DensityUtil.getScreenWidth(context);
    }

    /**
     * Uses detailText, which is assigned in initView, so initView must have run first. The values
     * are shown as given, without any formatting.
     */
    public void setDetail(String rechargeHebi, String otherHebi) {
        SpannableStringBuilder builder = new SpannableStringBuilder("充值盒币: ");
        builder.append(buildHighlight(rechargeHebi));
        builder.append("  其他盒币: ");
        builder.append(buildHighlight(otherHebi));
        detailText.setText(builder);
    }

    @Override
    protected void initView() {
        detailText = contentView.findViewById(R.id.tv_detail);
    }

    /**
     * The span covers the whole value, from 0 to its length. Exclusive bounds mean text appended
     * next to it is not styled.
     */
    private SpannableString buildHighlight(String content) {
        SpannableString hebi = new SpannableString(content);
        hebi.setSpan(new ColourSpan(TypefaceManager.getInstance().getTypeface()),
                0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return hebi;
    }


    public void showAtAnchor(View anchor) {
        if (!mInstance.isShowing()) {
            // Clear the sizes fixed by an earlier show, so the new text is measured freely.
            detailText.setMinWidth(0);
            detailText.setMaxWidth(Integer.MAX_VALUE);
            detailText.setMinHeight(0);
            detailText.setMaxHeight(Integer.MAX_VALUE);
            // An UNSPECIFIED spec lets the text view report its natural size, and the same spec is
            // used for both width and height.
            int width = View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED);
            detailText.measure(width, width);
            int tvWidth = detailText.getMeasuredWidth();
            // If the text fits, the width is fixed to its natural width and the height to 51 dp.
            // For example, a 600 px text on a 720 px screen is set 600 px wide.
            if (tvWidth <= maxWidth) {
                detailText.setWidth(detailText.getMeasuredWidth());
                detailText.setHeight(DensityUtil.dp2px(context, 51F));
            } else {
                //超过最大宽度时按最大宽度重新测量高度
                detailText.measure(
                        View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
                        width);
                // For example, an 800 px text on a 720 px screen is remeasured at exactly 720 px,
                // and the wrapped height from that pass becomes the fixed height.
                detailText.setWidth(maxWidth);
                detailText.setHeight(detailText.getMeasuredHeight());
            }
            // The popup is shown with an x offset of minus 6 dp and no y offset, and only when it
            // is not already showing.
            showBashOfAnchor(anchor,
                    new LayoutGravity(129),
                    -DensityUtil.dp2px(context, 6F), 0);
        }
    }
}
