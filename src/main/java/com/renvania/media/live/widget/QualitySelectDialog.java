/*
 * Shows a right-side panel that lists live quality options in a vertical RecyclerView and forwards
 * the chosen one to a caller's listener. The constructor builds the view and the adapter, so
 * setQualities may be called before show. onCreate then sizes the window from the scale given to
 * the constructor and, when asked, lays it out full screen.
 */
package com.renvania.media.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.entity.LiveQuality;
import com.renvania.media.live.LiveResources;
import com.renvania.media.live.adapter.QualityAdapter;

import java.util.List;

public class QualitySelectDialog extends Dialog {

    private RecyclerView qualityList;

    private QualityAdapter adapter;

    /**
     * Fraction of the screen width the panel takes; the one-argument constructor uses 0.8.
     */
    private float scale;

    /**
     * When true, onCreate hides the status bar and lets the window extend outside the screen
     * bounds.
     */
    private boolean fullScreen;

    public interface OnQualitySelectListener {
        void onQualitySelected(LiveQuality quality);
    }

    public QualitySelectDialog(@NonNull Context context) {
        this(context, 0.8f, false);
    }


    public QualitySelectDialog(@NonNull Context context, float scale, boolean fullScreen) {
        super(context, LiveResources.StyleRes.Framework_Theme_Common_Dialog);
        this.scale = scale;
        this.fullScreen = fullScreen;
        initView(context);
    }

    private void initView(Context context) {
        setContentView(LiveResources.LayoutRes.m4399_ypsdk_dialog_live_quality_select);
        qualityList = findViewById(LiveResources.IdRes.rv_live_quality);
        qualityList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new QualityAdapter();
        qualityList.setAdapter(adapter);
    }

    /**
     * The list, the preselected index and the listener go straight to the adapter, so how the
     * index is shown and when the listener fires depend on QualityAdapter.
     */
    public void setQualities(List<LiveQuality> qualities,
                             int defaultSelectedIndex,
                             OnQualitySelectListener listener) {
        adapter.setQualities(qualities, defaultSelectedIndex);
        adapter.setOnQualitySelectedListener(listener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Side panel on the right, sized as a fraction of the screen width
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            int width = DensityUtil.getScreenWidth(getContext());
            // Truncated to int: with a scale of 0.8, a 1080 px screen gives 864 px.
            params.width = (int) (width * scale);
            if (fullScreen) {
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            window.setAttributes(params);
            window.setGravity(Gravity.RIGHT);
            window.setWindowAnimations(LiveResources.StyleRes.GameTagSelectionAnimation);
        }
    }
}
