/*
 * A title bar for activity pages that inflates its own layout, exposes back, close, collect and
 * share buttons plus a title, and lets the host set listeners, visibility and colours. By default
 * the back and close buttons share one listener that records an analytics event, finishes the
 * hosting Activity and hides the soft keyboard. setBackPressListener replaces that behaviour on
 * the back button only. The other setters forward to the child views found during construction.
 */
package com.m4399.renvania.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.util.AnalyticsUtil;

import java.util.HashMap;

/**
 * 自定义头部标题栏 活动专用
 *
 */
public class ActiveTitleBar extends FrameLayout {


    /**
     * Close is a TextView rather than an ImageButton, which is why setTitleColor can tint its text
     * along with the title.
     */
    private TextView closeButton;
    private TextView titleView;
    private ImageButton collectButton;
    private ImageButton backButton;
    private ImageButton shareButton;


    public ActiveTitleBar(@NonNull Context context) {
        this(context, null);
    }

    public ActiveTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor funnels here, so the child views are inflated and wired once per instance,
     * before any setter can be called.
     */
    public ActiveTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * 初始化视图
     *
     * @param context 上下文
     */
    private void initViews(Context context) {
        // Inflating with this as root attaches the layout as children of this FrameLayout, so the
        // findViewById calls below can only find the buttons after this line.
        inflate(context, R.layout.m4399_widget_active_titlebar_layout, this);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        closeButton = (TextView) findViewById(R.id.btn_close);
        titleView = (TextView) findViewById(R.id.tv_title);
        collectButton = (ImageButton) findViewById(R.id.iv_collect);
        shareButton = (ImageButton) findViewById(R.id.iv_share);

        // One listener instance serves both back and close, so either button tracks the same event
        // with the value 关闭 and closes the page.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the whole action when there is no context or the Activity is already
                // finishing, so a second tap after the first neither reports again nor calls
                // finish again.
                if (getContext() == null) {
                    return;
                }
                // The cast requires the bar to sit in an Activity's layout; with another kind of
                // context it throws ClassCastException.
                if (((Activity) getContext()).isFinishing()) {
                    return;
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("按钮", "关闭");
                AnalyticsUtil.trackEventWithParams("active_title_button_click", map);

                ((Activity) getContext()).finish();

                //隐藏键盘
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when some view in the Activity still holds focus,
                // because that view's window token is what hideSoftInputFromWindow needs.
                if (((Activity) getContext()).getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus()
                            .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        };

        backButton.setOnClickListener(clickListener);

        closeButton.setOnClickListener(clickListener);

    }


    /**
     * 返回键监听
     *
     * @param listener 监听器
     */
    public void setBackPressListener(OnClickListener listener) {
        // Replaces the default close-and-finish listener on the back button only; the close button
        // keeps closing the page.
        if (backButton != null)
            backButton.setOnClickListener(listener);
    }


    /**
     * 设置关闭按钮是否显示
     *
     * @param visibility 是否可见
     */
    public void setCloseButtonVisibility(int visibility) {
        // The value goes straight to setVisibility, so it must be View.VISIBLE, View.INVISIBLE or
        // View.GONE rather than a yes/no flag.
        if (closeButton != null) {
            closeButton.setVisibility(visibility);
        }
    }

    /**
     * 设置收藏按钮状态
     *
     * @param isFav 是否收藏
     */
    public void setCollectButtonStatus(boolean isFav) {
        if (collectButton != null) {
            // Marks the button selected for a favourite; any change in look comes from
            // state-dependent drawables, not from code here.
            collectButton.setSelected(isFav);
        }
    }

    /**
     * 设置收藏按钮是否可见
     *
     * @param visibility 是否可见
     */
    public void setCollectButtonVisibility(int visibility) {
        if (collectButton != null)
            collectButton.setVisibility(visibility);
    }

    /**
     * 设置收藏按钮的点击监听
     *
     * @param onClickListener 监听器
     */
    public void setOnClickCollectListener(OnClickListener onClickListener) {
        if (collectButton != null)
            collectButton.setOnClickListener(onClickListener);
    }

    /**
     * 设置分享按钮的点击监听
     *
     * @param onClickListener 监听器
     */
    public void setOnClickShareListener(OnClickListener onClickListener) {
        if (shareButton != null)
            shareButton.setOnClickListener(onClickListener);
    }


    /**
     * 设置分享按钮是否可见
     *
     * @param visibility 是否可见
     */
    public void setShareButtonVisibility(int visibility) {
        if (shareButton != null)
            shareButton.setVisibility(visibility);
    }


    /**
     * 设置标题
     *
     * @param title 标题字符串
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }


    /**
     * 设置标题颜色
     *
     * @param color 颜色值
     */
    public void setTitleColor(int color) {
        // The close text gets the same colour so it stays matched with the title.
        titleView.setTextColor(color);
        closeButton.setTextColor(color);
    }
}
