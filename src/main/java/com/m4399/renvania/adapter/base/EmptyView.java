package com.m4399.renvania.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.util.StringUtil;

/**
 * FrameLayout that inflates an empty-state layout into itself, starts hidden, and fills in the
 * icon and tip text when they are given. initViews calls onViewInflated before it looks up the
 * icon, tip and clickable views. Subclasses can change the layout and the clickable id through
 * getLayoutId and getClickableViewId. The view registers itself as the clickable child's listener,
 * and its default onClick does nothing.
 */
public class EmptyView extends FrameLayout implements View.OnClickListener {

    private int iconResId;

    private String tipText;

    private View rootView;

    private ImageView iconView;

    private TextView tipView;

    private View clickableView;

    public EmptyView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public EmptyView(@NonNull Context context, int iconResId, String tipText) {
        super(context);
        this.iconResId = iconResId;
        this.tipText = tipText;
        initViews();
    }

    /**
     * Runs from the constructor, so a subclass's getLayoutId, getClickableViewId and
     * onViewInflated overrides run before that subclass's own fields are initialized.
     */
    private void initViews() {
        setVisibility(GONE);
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        onViewInflated(rootView);
        iconView = (ImageView) findViewById(R.id.icon);
        tipView = (TextView) findViewById(R.id.tip);
        clickableView = findViewById(getClickableViewId());
        if (clickableView != null) {
            clickableView.setOnClickListener(this);
        }
        // An icon of 0 or a null or empty tip keeps what the layout already shows; when they are
        // set, R.id.icon and R.id.tip are used without a null check.
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        }
        if (!StringUtil.isNullOrEmpty(tipText)) {
            tipView.setText(tipText);
        }
    }

    protected void onViewInflated(View root) {

    }

    protected int getLayoutId() {
        return R.layout.m4399_view_empty;
    }

    protected int getClickableViewId() {
        return R.id.clickable;
    }

    @Override
    public void onClick(View v) {

    }

    public View getClickableView() {
        return clickableView;
    }

    public void setTipText(String tipText) {
        tipView.setText(tipText);
    }
}
