/*
 * Pages through full-screen guide images, one inflated view per background resource, with a button
 * on the last page that ends the guide. All page views are built once in the constructor and
 * reused as the ViewPager adds and removes them.
 */
package com.m4399.renvania.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.EventMessage;
import com.renvania.framework.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;

public class GuidePagerAdapter extends PagerAdapter {

    private Context context;
    private View[] guideViews;

    public GuidePagerAdapter(Context context) {
        this.context = context;
        // One view per background, built ahead of time, so the pager never inflates views while
        // scrolling.
        guideViews = new View[guideBackgrounds.length];
        for (int i = 0; i < guideViews.length; i++) {
            View guideView = LayoutInflater.from(context).inflate(R.layout.m4399_view_guide_page_item, null);
            guideView.setBackgroundResource(guideBackgrounds[i]);
            guideViews[i] = guideView;
        }
        // Only the last page's button is made visible and wired up.
        Button toSplash = (android.widget.Button) guideViews[guideViews.length - 1].findViewById(R.id.btn_toSplash);
        toSplash.setVisibility(View.VISIBLE);
        toSplash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posts the "guideFinish" event before finishing, so subscribers hear of it while
                // the hosting Activity still exists. The context must be an Activity for the cast
                // to work.
                if (GuidePagerAdapter.this.context != null) {
                    EventBus.getDefault().post(new EventMessage("guideFinish"));
                    ((Activity) GuidePagerAdapter.this.context).finish();
                }
            }
        });
        // Despite its name, the value is the screen width in pixels. The button is sized from it:
        // on a 1080 px screen the width becomes 450 px, the height 138 px and the bottom margin
        // 209 px.
        int dipToPx = DensityUtil.getScreenWidth(GuidePagerAdapter.this.context);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toSplash.getLayoutParams();
        layoutParams.width = (int) (dipToPx * 0.417);
        layoutParams.height = (int) (dipToPx * 0.128);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, (int) (dipToPx * 0.194));
        toSplash.setLayoutParams(layoutParams);
    }


    /**
     * The page count, the views and hasGuidePages all derive from this array. With it empty,
     * hasGuidePages returns false.
     */
    private static int[] guideBackgrounds = {};

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(guideViews[position]);
    }

    @Override
    public int getCount() {
        return guideBackgrounds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(guideViews[position]);
        return guideViews[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so a page matches by identity.
        return view == object;
    }

    /**
     * Reports whether any guide pages are configured, which lets callers skip building this
     * adapter when there are none.
     */
    public static boolean hasGuidePages() {
        return (guideBackgrounds.length != 0);
    }
}
