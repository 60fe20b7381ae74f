/*
 * A three-page ViewPager of GameListALLContentFragment pages, kept in step with a RadioGroup of
 * tabs and a sliding underline. Page 0 uses code "2", page 1 uses "1" and page 2 uses "3". A tab
 * click moves the pager to its page, and a page selection checks the matching button. Scroll
 * callbacks animate the underline from its last offset to the new one. setPage(1) must be called
 * before initViews for the grid to open on the second page.
 */
package com.m4399.renvania.controllers.hotrecommend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GameListAllFragment extends BaseFragment {

	/**
	 * List order sets pager positions: index 0 is the computer page, index 1 the phone page, index
	 * 2 the union page.
	 */
	private ArrayList<GameListALLContentFragment> mContentFragments = new ArrayList<GameListALLContentFragment>();

	private ViewPager mViewPager = null;

	private FragmentPagerAdapter mPagerAdapter = null;

	private static final int VIEW_SIZE = 3;

	/**
	 * Created once with this fragment, so the same page instances are reused if the views are
	 * rebuilt.
	 */
	private GameListALLContentFragment mComputerContentFragment = new GameListALLContentFragment();
	private GameListALLContentFragment mPhoneContentFragment = new GameListALLContentFragment();
	private GameListALLContentFragment mUnionContentFragment = new GameListALLContentFragment();

	private RadioGroup mTabsRadioGroup = null;

	private TextView mTabUnderLine = null;

	/**
	 * Pixel width of one tab and of the underline, a third of the display width; it stays 0 until
	 * initViews runs.
	 */
	private int mTabWidth = 0;
	
	private String TAG = "GameListAllFragment";
	
	/**
	 * Only the value 1 has an effect, in initViews.
	 */
	private int mPage = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.m4399_fragment_gamelist_all,
				container, false);

	}

	private void initFragments() {
		// The size check stops the three pages from being added again when initViews runs a second
		// time on this instance; without it the pager would show six pages.
		if (mContentFragments.size() != VIEW_SIZE) {
			mComputerContentFragment.setSubmitData("2");
			mContentFragments.add(mComputerContentFragment);
			mPhoneContentFragment.setSubmitData("1");
			mContentFragments.add(mPhoneContentFragment);
			mUnionContentFragment.setSubmitData("3");
			mContentFragments.add(mUnionContentFragment);
		}
	}

	@Override
	protected void initViews() {
		initFragments();
		mViewPager = (ViewPager) getView().findViewById(R.id.vp_game_all);
		mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				return mContentFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				// Logging only; the stored instance for that position is always returned.
				if (mContentFragments.get(position) != null) {
					Log.i(TAG, position+"::is not null");
				}
				return mContentFragments.get(position);
			}

		};
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// Last page index and scroll fraction, kept so the next callback knows where the
			// previous underline animation ended.
			private int currentPosition = 0;
			private float mPrePercent = 0;
			private float preXPosition = 0;
			private float currentXPosition = 0;
			
			// Buttons are looked up at child index position*2, so page 2 checks child 4. Checking
			// fires the group listener, which sets the same page again.
			@Override
			public void onPageSelected(int position) {
				((RadioButton) mTabsRadioGroup.getChildAt(position*2)).setChecked(true);
			}
			
			@Override
			public void onPageScrolled(int position, float percent, int pixel) {
				// Example: with mTabWidth 360, moving from page 0 at 0.5 to page 0 at 0.75 gives a
				// start x of 180 and an end x of 270. The underline animates between them and
				// fill-after keeps it at 270.
				preXPosition = currentPosition*mTabWidth+mPrePercent*mTabWidth;
				currentXPosition = position*mTabWidth+percent*mTabWidth;
				currentPosition = position;
				mTabUnderLine.startAnimation(new UnderlineTranslateAnimation(preXPosition,currentXPosition, 0, 0));
				mPrePercent  = percent;
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		
		mTabsRadioGroup = (RadioGroup) getView().findViewById(R.id.ll_tab_host);
		mTabsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each radio id to an analytics event and a pager index; unknown ids do
				// nothing.
				switch (checkedId) {
				case R.id.rbtn_computer:
					MobclickAgent.onEvent(getActivity(), "gamelist_all_tabs_pc_click");
					setCurrentItem(0);
					break;
				case R.id.rbtn_phone:
					MobclickAgent.onEvent(getActivity(), "gamelist_all_tabs_mobile_click");
					setCurrentItem(1);
					break;
				case R.id.rbtn_union:
					MobclickAgent.onEvent(getActivity(), "gamelist_all_tabs_synthetical_click");
					setCurrentItem(2);
					break;

				default:
					break;
				}
			}
		});

		mTabUnderLine = (TextView) getView().findViewById(R.id.iv_tab_underline);
		// For example, a 1080 px wide display gives 360 px per tab; the underline is resized to
		// match.
		mTabWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth()/VIEW_SIZE;
		LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(mTabWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		mTabUnderLine.setLayoutParams(frameLayoutParams);
		
		// setPage only takes effect if it is called before initViews runs.
		if(mPage==1){
			// Moving to page 1 fires onPageSelected, which checks the second tab button.
			setCurrentItem(1);
		}
		
	}

	/**
	 * Valid only after initViews has set mViewPager.
	 */
	public void setCurrentItem(int pos) {
		mViewPager.setCurrentItem(pos);
	}

	/**
	 * Fill-after keeps the underline at its end position, because each scroll callback starts a
	 * new animation from the last computed offset.
	 */
	private class UnderlineTranslateAnimation extends TranslateAnimation {

		public UnderlineTranslateAnimation(float fromXDelta, float toXDelta,
				float fromYDelta, float toYDelta) {
			super(fromXDelta, toXDelta, fromYDelta, toYDelta);
			setFillAfter(true);
		}

	}
	/**
	 * 设置页面显示的pager
	 * @param page
	 */
	public void setPage(int page){
		mPage = page;
	}
}
