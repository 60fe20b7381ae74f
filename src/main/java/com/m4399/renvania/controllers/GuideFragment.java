/*
 * Guide page: a ViewPager over GuidePagerAdapter pages, with a row of dot indicators built only
 * when there is more than one page. The page-change listener redraws the dots so the dot at the
 * selected position uses the selected image and every other dot the default one.
 */
package com.m4399.renvania.controllers;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.GuidePagerAdapter;
import com.renvania.framework.util.DensityUtil;

public class GuideFragment extends BaseFragment{
	private LinearLayout mIndicatorLayout;
	private ViewPager mViewPager;
	private GuidePagerAdapter mAdapter;
	private ImageView[] mPoints;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.m4399_fragment_guide, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	protected void initViews() {
		// The indicator row is looked up in the activity's view tree, not in this fragment's own
		// layout.
		mIndicatorLayout = (LinearLayout) getActivity().findViewById(R.id.lv_indicator);
		mViewPager = (ViewPager) getView().findViewById(R.id.viewPager_guide);
		mAdapter = new GuidePagerAdapter(getActivity());
		mViewPager.setAdapter(mAdapter);
		// With a single page mPoints stays null; the same count check in onPageSelected keeps
		// changeIndicatorState from indexing it.
		if(mAdapter.getCount()>1 ){
			initIndicator();
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				if(mAdapter.getCount()>1 ){//只有一张图片不显示滑动提醒
					changeIndicatorState(position);
				}
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}});

	}
	private void initIndicator() {
		// One dot per page; changeIndicatorState indexes this array by the adapter count, so that
		// count must not change after this runs.
		mPoints = new ImageView[mAdapter.getCount()];
		// Cleared first so calling this again doesn't leave old dots in the row.
		mIndicatorLayout.removeAllViews();
		for (int i = 0; i < mPoints.length; i++) {
			mPoints[i] = new ImageView(getActivity());
			if (i == 0) {
				mPoints[i].setBackgroundResource(R.drawable.m4399_png_indictor_selected);
			} else {
				mPoints[i].setBackgroundResource(R.drawable.m4399_png_indictor_default);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(getActivity(), 7),
					DensityUtil.dip2px(getActivity(), 7)));
			// Each dot is 7dp square with 5dp on each side, so neighbouring dots sit 10dp apart.
			layoutParams.leftMargin = DensityUtil.dip2px(getActivity(), 5);
			layoutParams.rightMargin = DensityUtil.dip2px(getActivity(), 5);
			mIndicatorLayout.addView(mPoints[i], layoutParams);
		}
	}
	private void changeIndicatorState(int position) {
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (i == position) {
				mPoints[i].setBackgroundResource(R.drawable.m4399_png_indictor_selected);
			} else {
				mPoints[i].setBackgroundResource(R.drawable.m4399_png_indictor_default);
			}
		}
	}
}
