/*
 * Shows the guide pages in a ViewPager fed by GuidePagerAdapter, with a row of dot indicators that
 * follows the current page. Dots are built only when there is more than one page. Each page change
 * re-highlights the matching dot and hides the whole row on the last page. The indicator row is
 * looked up from the hosting activity, not from the fragment's own view, and its parent must give
 * it RelativeLayout params for the positioning cast in initIndicators to succeed.
 */
package com.m4399.renvania.controllers.launch;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.adapters.GuidePagerAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.renvania.framework.util.DensityUtil;

public class GuideFragment extends BaseFragment {

    private LinearLayout indicatorLayout;
    private GuidePagerAdapter pagerAdapter;

    @Override
    protected void initViews() {
        // Found through getActivity(), so the activity layout must contain lv_indicator when
        // initViews runs.
        indicatorLayout = (LinearLayout) getActivity().findViewById(R.id.lv_indicator);
        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.viewPager_guide);
        pagerAdapter = new GuidePagerAdapter(getActivity());
        viewPager.setAdapter(pagerAdapter);
        // With a single page, indicatorViews stays null; selectIndicator is behind the same count
        // check, so it never reads the null array.
        if (pagerAdapter.getCount() > 1) {
            initIndicators();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {


                if (pagerAdapter.getCount() > 1) {
                    selectIndicator(position);
                }

                // Hides the row on the last page. With 3 pages, position 2 gives 3 == 3 and GONE,
                // while positions 0 and 1 show it. With one page, position 0 is already the last
                // page.
                indicatorLayout.setVisibility(pagerAdapter.getCount() == position + 1 ?
                        View.GONE : View.VISIBLE);


            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private ImageView[] indicatorViews;

    // 初始化引导页下的小圆点标识
    private void initIndicators() {
        int screenSize = DensityUtil.getScreenHeight(getActivity());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The bottom margin is 19.4% of the screen height, truncated to an int: on a 1920 px tall
        // screen, 1920 * 0.194 = 372.48 becomes 372 px.
        params.setMargins(0, 0, 0, (int) (screenSize * 0.194));

        indicatorLayout.setLayoutParams(params);
        indicatorViews = new ImageView[pagerAdapter.getCount()];
        // Clears any earlier dots so a repeated call does not add a second row.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < indicatorViews.length; i++) {
            ImageView views = new ImageView(getActivity());
            indicatorViews[i] = views;
            // The first dot starts selected, matching the pager's initial page 0.
            if (i == 0) {
                indicatorViews[i].setBackgroundResource(R.drawable.m4399_png_indictor_selected);
            } else {
                indicatorViews[i].setBackgroundResource(R.drawable.m4399_png_indictor_default);
            }

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // 10 dp on each side, so neighbouring dots sit 20 dp apart.
            params1.leftMargin = DensityUtil.dip2px(getActivity(), 10);
            params1.rightMargin = DensityUtil.dip2px(getActivity(), 10);

            indicatorLayout.addView(views, params1);
        }
    }

    // 选中当前引导小圆点
    private void selectIndicator(int selectItemP) {
        // Indexes indicatorViews by the adapter count, so the count must not change after
        // initIndicators built the array.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i == selectItemP) {
                indicatorViews[i]
                        .setBackgroundResource(R.drawable.m4399_png_indictor_selected);
            } else {
                indicatorViews[i]
                        .setBackgroundResource(R.drawable.m4399_png_indictor_default);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_guide, container, false);
    }
}
