/*
 * Displays one recharge reward gift: the constructor fixes the row background and name color for
 * the holder's lifetime, and bindModel fills the icon, the name with its count and an optional
 * description line.
 */
package com.renvania.media.im.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.R;
import com.renvania.media.im.entity.Gift;
import com.renvania.media.library.util.LogUtil;

/**
 * 充值礼物条目
 */
public class RechargeGiftViewHolder extends RefreshViewHolder {
    public static final String TAG = "RechargeGiftViewHolder";
    private ImageView iconView;
    private TextView nameView;
    private TextView expireView;
    private View bgView;

    /**
     * 充值礼物条目构造函数
     *
     * @param context 上下文
     * @param view    view
     * @param bg      bg
     * @param color   color
     */
    public RechargeGiftViewHolder(Context context, View view, Drawable bg, String color) {
        super(context, view);
        // Uses the views assigned in initView, so they must be bound by the time the base
        // constructor returns. A color string that Color.parseColor rejects is logged, and the
        // layout's color stays.
        bgView.setBackgroundDrawable(bg);
        try {
            nameView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            LogUtil.d(TAG, "text color parse error -- " + color);
        }
    }

    public void bindModel(Gift gift) {
        ImageUtil.load(context, gift.getIcon(), iconView, R.drawable.renvania_framework_patch9_background_default_with_8dp_radius);
        // Counts above 1 are appended directly: name "Rose" with count 3 shows "Rosex3", while
        // count 1 or less shows the name alone.
        nameView.setText(gift.getCount() > 1 ? gift.getName() + "x" + gift.getCount() : gift.getName());
        // The description view is hidden when empty so no blank line remains.
        if (TextUtils.isEmpty(gift.getDescription())) {
            expireView.setVisibility(View.GONE);
        } else {
            expireView.setVisibility(View.VISIBLE);
            expireView.setText(gift.getDescription());
        }
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.iv_gift);
        nameView = (TextView) findViewById(R.id.tv_gift);
        expireView = (TextView) findViewById(R.id.tv_expire);
        bgView = findViewById(R.id.v_bg);
    }
}
