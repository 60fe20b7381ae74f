/*
 * Supplies the fixed pages of a guide ViewPager, one per background drawable in bgIds. All page
 * views are inflated once in the constructor and reused; instantiateItem and destroyItem only
 * attach and detach them. The last page alone shows a button that replaces the fragment in
 * R.id.content with a SplashFragment, so the context must be a FragmentActivity that hosts that
 * container.
 */
package com.m4399.renvania.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.SplashFragment;
import com.renvania.framework.util.DensityUtil;

/**
 * 引导页面的ViewPager的适配器
 *
 */
public class GuidePagerAdapter extends PagerAdapter{

	private Context  mContext;
	private Button   mToSplashBtn;
	private View[]   mGuideViews;
	/**
	 * Page count and order follow this array; adding a drawable adds a page.
	 */
	private int[] bgIds = new int[]{
			R.drawable.m4399_png_guide_page_bg1,
			R.drawable.m4399_png_guide_page_bg2,
			R.drawable.m4399_png_guide_page_bg3
	};
	
	public GuidePagerAdapter(Context context){
		mContext = context;
		mGuideViews = new View[bgIds.length];
		for(int i=0;i<mGuideViews.length;i++){
			View view = (View)LayoutInflater.from(context).inflate(R.layout.m4399_view_guide_page_item, null);
			view.setBackgroundResource(bgIds[i]);
			mGuideViews[i] = view;
		}
		// Only the last page's button is made visible and wired; the other pages keep the layout's
		// default.
		mToSplashBtn = (Button)mGuideViews[mGuideViews.length-1].findViewById(R.id.btn_toSplash);
		mToSplashBtn.setVisibility(View.VISIBLE);
		mToSplashBtn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		 public void onClick(View v) {
		   ((FragmentActivity)mContext).
				getSupportFragmentManager().beginTransaction().replace(R.id.content,
								new SplashFragment()).commit();			 
		}
	  });	
		// Sizes the button from the screen width, 39.2% wide and 14.5% tall: 423 by 156 px on a
		// 1080 px screen.
		int widthScreen = DensityUtil.getScreenWidth(mContext);
		ViewGroup.LayoutParams layoutParams = mToSplashBtn.getLayoutParams();
		layoutParams.width = (int)(widthScreen*0.392);
		layoutParams.height = (int)(widthScreen*0.145);
		mToSplashBtn.setLayoutParams(layoutParams);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The prebuilt view also serves as the page key, which is why isViewFromObject can compare
		// by identity.
		container.addView(mGuideViews[position]);
        return mGuideViews[position];
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mGuideViews[position]);
	}
	
	@Override
	public int getCount() {
		return bgIds.length;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
