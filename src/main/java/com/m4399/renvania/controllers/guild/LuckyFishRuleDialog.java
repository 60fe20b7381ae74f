/*
 * Shows the lucky fish rules as scrollable HTML text in a full-width, 385 dp tall dialog pinned to
 * the bottom of the screen. Pass the markup with setRuleHtml before the view is created, because
 * bindViews reads ruleHtml once while the view is built. Later calls leave the shown text
 * unchanged until the view is made again. The close icon or a tap outside dismisses it, and window
 * animations are toggled across stop and resume like the other bottom dialogs.
 */
package com.m4399.renvania.controllers.guild;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.renvania.framework.util.DensityUtil;

/**
 * 规则界面
 */

public class LuckyFishRuleDialog extends com.renvania.framework.base.SafeDialogFragment{
    /**
     * Becomes false at the first stop; after that each resume schedules the animation style to be
     * restored.
     */
    private boolean animationEnabled = true;
    private ImageView closeButton;
    private TextView ruleText;

    /**
     * Null or empty leaves the TextView with the text the layout gives it.
     */
    private String ruleHtml;

    private void bindViews(View v) {
        closeButton = (ImageView) v.findViewById(R.id.iv_rule_close);
        ruleText = (TextView) v.findViewById(R.id.tv_rule_des);
        // ScrollingMovementMethod lets the TextView scroll its own content when the rules are
        // taller than the view.
        ruleText.setMovementMethod(ScrollingMovementMethod.getInstance());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // TextUtils.isEmpty treats null and an empty string the same, so both skip HTML parsing.
        if (!TextUtils.isEmpty(ruleHtml)) {
            // Html.fromHtml turns basic tags such as bold and line breaks into styled spans.
            ruleText.setText(Html.fromHtml(ruleHtml));
        }
    }

    /**
     * Only stores the markup; bindViews reads it during onCreateView, so call this before the
     * dialog is shown.
     */
    public void setRuleHtml(String html) {
        ruleHtml = html;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1: 无标题样式
        setStyle(1, R.style.YPSDK_Theme_BottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View v = inflater.inflate(R.layout.m4399_view_dialog_lucky_fish_rule, container, false);
        // Wires the views and applies ruleHtml before the view is handed back to the dialog.
        bindViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after a stop cleared the animations; the 500 ms delay lets the dialog reappear
        // first.
        if (getView() != null && !animationEnabled) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!animationEnabled && getDialog() != null) {
                        Window window = getDialog().getWindow();
                        if (window != null) {
                            window.setWindowAnimations(R.style.YPSDK_Theme_BottomDialog);
                        }
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Sized in onStart, when the window exists: full width, 385 dp high after conversion to
        // pixels, bottom gravity, half dim behind it.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = DensityUtil.dpToPx(getContext(), 385.0f);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onStop() {
        super.onStop();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Zero removes the window animation, so the hide on stop and the next show are not
            // animated.
            window.setWindowAnimations(0);
            animationEnabled = false;
        }
    }
}
