/*
 * A horizontally centred row of plain dot views that marks the current page. setPageCount rebuilds
 * the row and marks the first dot. setSelectedPage then marks one dot and resets all the others.
 * Sizes and margins are converted once in init and shared by every dot.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.renvania.framework.util.DensityUtil;
import com.renvania.media.live.player.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicatorView extends LinearLayout {

	private Context context = null;
	private int indicatorSize = 4;
	private int indicatorMargin = 2;
	private int indicatorBottomMargin = 5;
	private List<View> indicators = null;

	public PageIndicatorView(Context context) {
		this(context, null);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(HORIZONTAL);
		// Overwrites each dp default with the result of DensityUtil.dip2px, so these fields hold
		// converted sizes from here on and init must run only once.
		indicatorSize = DensityUtil.dip2px(context, indicatorSize);
		indicatorMargin = DensityUtil.dip2px(context, indicatorMargin);
		indicatorBottomMargin = DensityUtil.dip2px(context, indicatorBottomMargin);
	}

	public void setPageCount(int size) {
		// indicators stays null until the first call, so setSelectedPage must not run before this.
		// Later calls remove the old dots first.
		if (indicators == null) {
			indicators = new ArrayList<View>();
		} else {
			indicators.clear();
			this.removeAllViews();
		}

		// One LayoutParams instance is shared by every dot.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
		params.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorBottomMargin);
		for (int i = 0; i < size; i++) {
			View indicator = new View(context);
			indicator.setBackgroundResource(R.drawable.m4399_ypsdk_png_page_indicator_default);
			this.addView(indicator, params);
			indicators.add(indicator);
		}

		// With a size of 0 or a negative size no dots exist, and nothing is marked.
		if (indicators.size() > 0) {
			indicators.get(0).setBackgroundResource(R.drawable.m4399_ypsdk_png_page_indicator_selected);
		}
	}

	public void setSelectedPage(int index) {
		for (int i = 0; i < indicators.size(); i++) {
			// An index outside 0..count-1 leaves every dot in the default state.
			if (i == index) {
				indicators.get(i).setBackgroundResource(R.drawable.m4399_ypsdk_png_page_indicator_selected);
			} else {
				indicators.get(i).setBackgroundResource(R.drawable.m4399_ypsdk_png_page_indicator_default);
			}
		}
	}

}
