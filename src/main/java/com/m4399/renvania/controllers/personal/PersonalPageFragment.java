/*
 * Shows a player's personal page: a header with avatar and name, and a two-tab pager holding a
 * collections list (index 0) and a works list (index 1). The tab RadioGroup and the ViewPager
 * drive each other: checking a tab moves the pager, and a pager that settles on a new page checks
 * the matching tab. Both paths record the index in pageKey, which is saved with the instance state
 * and read back when the page is re-created. On each page change the newly shown list receives the
 * previous list's scroll position, so both lists stay aligned with the shared header.
 */
package com.m4399.renvania.controllers.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.FragmentViewPagerAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.util.ImageUtil;
import com.m4399.renvania.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人空间---页面
 * 
 */
public class PersonalPageFragment extends BaseFragment {
	private static final String TAG = "PersonalPageFragment";
	/* 切换Tab栏 */
	private RadioGroup mTabs;
	private RadioButton mBtnCollections, mBtnWorks;
	private ViewPager mFragmentViewPage;
	private PersonalVideoFragment mWorkFragment, mCollectFragment;
	/**
	 * Page the pager last settled on; the scroll listener compares it with the pager's current
	 * item to tell a real page change from a swipe that returned to the same page.
	 */
	private PersonalVideoFragment mCurrentFragment;
	private List<BaseFragment> mFragments;
	private FragmentViewPagerAdapter mRedioPagerAdapter;
	/* 头部信息栏 */
	private RelativeLayout mUserInfo;
	private CircleImageView civ_playerPhoto;
	private TextView tv_playerName;
	private View viewLineCollect, viewLineVideo;
	/* viewpage 切换Fragment位置 */
	private int pageKey = 0;
	/* 玩家头像数据 */
	private int uid;
	private String playerPhoto;
	private String playerName;
	/* 未恢复状态时为true，默认选中作品页 */
	private boolean key = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.m4399_fragment_personal_page,
				container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under "pageKey" so initIntentData can restore the selected tab after re-creation.
		outState.putInt("pageKey", pageKey);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void initFragment(Bundle savedInstanceState) {
		super.initFragment(savedInstanceState);
		initViewPager();
	}

	@Override
	protected void initIntentData(Bundle savedInstanceState, Intent intent) {
		// A non-null bundle means the fragment is being re-created: key becomes false so
		// initViewPager uses the saved pageKey instead of the works default, and the current
		// pageKey is the fallback when the bundle lacks it.
		if (null != savedInstanceState) {
			key = false;
			pageKey = savedInstanceState.getInt("pageKey", pageKey);
		}
		/* 获得上一个页面传来的值 */
		uid = intent.getIntExtra("uid", 0);
		// Missing extras leave playerPhoto and playerName null, and uid defaults to 0.
		playerPhoto = intent.getStringExtra("playerPhoto");
		playerName = intent.getStringExtra("playerName");
	}

	/**
	 * 初始化ViewPage
	 */
	private void initViewPager() {
		// The list order fixes the pager indices: 0 is collections and 1 is works, matching the
		// int passed to each PersonalVideoFragment constructor and the values stored in pageKey.
		mFragments = new ArrayList<BaseFragment>();
		mCollectFragment = new PersonalVideoFragment(0);
		mWorkFragment = new PersonalVideoFragment(1);
		mFragments.add(mCollectFragment);
		mFragments.add(mWorkFragment);
		mRedioPagerAdapter = new FragmentViewPagerAdapter(getActivity()
				.getSupportFragmentManager(), mFragments);
		mFragmentViewPage.setAdapter(mRedioPagerAdapter);
		/* 切换到指定的fragment 以及点击对应的tab栏 */
		if (key) {
			mFragmentViewPage.setCurrentItem(1);
			mCurrentFragment = mWorkFragment;
		} else {
			// After a restore, a saved pageKey of 0 opens collections and any other value opens
			// works.
			if (!key && pageKey == 0) {
				mFragmentViewPage.setCurrentItem(0);
				mCurrentFragment = mCollectFragment;
			} else {
				mFragmentViewPage.setCurrentItem(1);
				mCurrentFragment = mWorkFragment;
			}
		}
		mFragmentViewPage
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {
						// 2 is ViewPager.SCROLL_STATE_SETTLING, the state in which the pager moves
						// toward getCurrentItem().
						if (state == 2) {
							PersonalVideoFragment newFragment = (PersonalVideoFragment) mFragments
									.get(mFragmentViewPage.getCurrentItem());
							// Only on a real change does the new list take over the old list's
							// scroll position and the matching tab get checked. Checking it also
							// fires the RadioGroup listener, which sets the same pager item again
							// and logs a tab-click event.
							if (mCurrentFragment != newFragment) {
								newFragment.setListPossion(mCurrentFragment
										.getListPosition());
								if (mFragmentViewPage.getCurrentItem() == 0) {
									mBtnCollections.setChecked(true);
									pageKey = 0;
								} else {
									mBtnWorks.setChecked(true);
									pageKey = 1;
								}
							}
							mCurrentFragment = newFragment;

						} else if (state == 0) {
							// 0 is ViewPager.SCROLL_STATE_IDLE; once motion stops, the shown list
							// resets its footer through fragmentShowVisibility.
							mCurrentFragment.fragmentShowVisibility();
						}
					}
				});
	}

	/**
	 * 初始化控件
	 */
	protected void initViews() {
		mBtnCollections = (RadioButton) getView().findViewById(
				R.id.rbtn_collections);
		mBtnWorks = (RadioButton) getView().findViewById(R.id.rbtn_works);
		mTabs = (RadioGroup) getView().findViewById(R.id.rg_tabs);
		mUserInfo = (RelativeLayout) getView().findViewById(R.id.rl_info);
		viewLineCollect = (View) getView().findViewById(R.id.view_line_collect);
		viewLineVideo = (View) getView().findViewById(R.id.view_line_video);
		civ_playerPhoto = (CircleImageView) getView().findViewById(
				R.id.civ_playerPhoto);
		tv_playerName = (TextView) getView().findViewById(R.id.tv_playerName);
		// An empty photo string falls back to an avatar URL built from uid.
		if (!"".equals(playerPhoto)) {
			ImageUtil.displayImage(playerPhoto, civ_playerPhoto);
		} else {
			ImageUtil.displayImage("http://img.example/" + uid + "/big",
					civ_playerPhoto);
		}
		tv_playerName.setText(playerName);
		// initViewPager dereferences this pager, so it must be assigned before initViewPager runs.
		mFragmentViewPage = (ViewPager) getView().findViewById(
				R.id.personal_pager);
		// Runs for user taps and for the setChecked calls made by the pager listener. Each branch
		// shows the selected tab's underline, hides the other one, moves the pager and records
		// pageKey.
		mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtn_collections:
					MobclickAgent.onEvent(getActivity(),
							"user_tabs_collect_click");
					viewLineCollect.setVisibility(View.VISIBLE);
					viewLineVideo.setVisibility(View.INVISIBLE);
					mFragmentViewPage.setCurrentItem(0);
					pageKey = 0;
					break;
				case R.id.rbtn_works:
					MobclickAgent.onEvent(getActivity(),
							"user_tabs_work_click");
					viewLineCollect.setVisibility(View.INVISIBLE);
					viewLineVideo.setVisibility(View.VISIBLE);
					mFragmentViewPage.setCurrentItem(1);
					pageKey = 1;
					break;
				default:
					break;
				}
			}
		});
	}
}
