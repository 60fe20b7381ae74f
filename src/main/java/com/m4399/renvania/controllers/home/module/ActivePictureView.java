/*
 * Shows one activity picture, with an 18dp top padding, that opens the activity's detail page when
 * tapped. bindActivity stores the activity and loads its picture. The debounced click listener
 * logs an analytics event, whose name depends on the hot-page flag, and then navigates only if an
 * activity has been bound.
 */
package com.m4399.renvania.controllers.home.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.HotPageInfo;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;

public class ActivePictureView extends ConstraintLayout {

    private HotPageInfo.Activity activity;
    /**
     * Chooses which analytics event a click sends. It defaults to false until setHotPage is
     * called.
     */
    private boolean isHotPage;
    private ImageView imageView;

    public ActivePictureView(@NonNull Context context) {
        this(context, null);
    }

    public void setHotPage(boolean hotPage) {
        isHotPage = hotPage;
    }

    public ActivePictureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ActivePictureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = ViewGroup.inflate(getContext(), R.layout.m4399_layout_home_hot_active_picture, this);

        // The 18dp top padding is converted to pixels for the screen density.
        setPadding(0,DensityUtil.dip2px(getContext(),18),0,0);

        imageView = (ImageView) view.findViewById(R.id.iv_active);

        imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (isHotPage) {
                    // The event is sent on every click, even when no activity has been bound yet.
                    AnalyticsUtil.trackEvent("hot_active_click");
                } else {
                    AnalyticsUtil.trackEvent("live_module_active_click");
                }

                if (activity != null) {
                    ActiveDetailPageActivity.enterActivity(getContext(), activity.getActId());
                }
            }
        });

    }


    public void bindActivity(HotPageInfo.Activity activity) {
        // A null activity, or a view that was never inflated, is ignored, so any earlier picture
        // and click target stay in place.
        if (imageView == null || activity == null) {
            return;
        }

        this.activity = activity;

        ImageUtil.load(getContext(), activity.getPicUrl(), imageView);
    }
}
