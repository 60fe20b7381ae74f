/*
 * A bottom tab bar that inflates five buttons, four with a text label and a Lottie icon, plus a
 * red dot on the mine tab. A click first passes the clickable gate, then logs analytics events,
 * marks the tab selected through selectTab and notifies the registered NavigationClickCallback
 * with a TAB_ constant. The more button only logs and calls back, so it never changes which tab
 * looks selected. Each icon's animated flag is fixed at inflation. It decides whether selection
 * toggles the view's selected state or plays and rewinds its Lottie animation.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.m4399.renvania.R;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.HomeTabManager;
import com.m4399.renvania.util.SharedPreferencesUtil;

import java.util.HashMap;

public class HomeBottomNavigationView extends LinearLayout implements View.OnClickListener {
	/**
	 * Positions passed to NavigationClickCallback.onTabSelected and accepted by selectTab;
	 * TAB_MORE has no selectable view.
	 */
	public static final int TAB_HOME = 0;
	public static final int TAB_VIDEO = 1;
	public static final int TAB_MYCIRCLE = 2;
	public static final int TAB_MINE = 3;
	public static final int TAB_MORE = 4;
	private ImageView mineRed;
	private TextView hotText;
	private TextView videoText;
	private TextView mycircleText;
	private TextView mineText;
	private LottieAnimationView hotIcon;
	private LottieAnimationView videoIcon;
	private LottieAnimationView mycircleIcon;
	private LottieAnimationView mineIcon;
	private Context context;
	/**
	 * When false, onClick ignores every tap, including its analytics and the callback.
	 */
	private boolean clickable =true;
	/**
	 * Results of HomeTabManager.showTabImage for each tab, set once in initViews and read by every
	 * selectTab call.
	 */
	private boolean homeAnimated;
	private boolean gameAnimated;
	private boolean mycircleAnimated;
	private boolean mineAnimated;
	private NavigationClickCallback navigationClickCallback;

	public HomeBottomNavigationView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public HomeBottomNavigationView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public HomeBottomNavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	private void initViews () {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.m4399_activity_bottom_tabs, this);
//		给底部的小红点设置可见性
		mineRed = findViewById(R.id.iv_remind_mine);
		// The first visibility comes from SharedPreferencesUtil; showMineRedDot and hideMineRedDot
		// change it later.
		mineRed.setVisibility(SharedPreferencesUtil.showMineRed() ? VISIBLE : GONE);
		RelativeLayout hotLayout = findViewById(R.id.btn_hot);
		RelativeLayout videoLayout = findViewById(R.id.btn_video);
		RelativeLayout mycircleLayout = findViewById(R.id.btn_mycircle);
		RelativeLayout mineLayout = findViewById(R.id.btn_mine);
		RelativeLayout moreLayout = findViewById(R.id.btn_more);

		hotText = findViewById(R.id.tv_hot);
		videoText = findViewById(R.id.tv_video);
		mycircleText = findViewById(R.id.tv_mycircle);
		mineText = findViewById(R.id.tv_mine);

		hotIcon = findViewById(R.id.lav_hot);
		videoIcon = findViewById(R.id.lav_video);
		mycircleIcon = findViewById(R.id.lav_mycircle);
		mineIcon = findViewById(R.id.lav_mine);

		// Each result is stored and passed to updateTabState together with the same icon on every
		// selection change.
		homeAnimated = HomeTabManager.showTabImage("type_home", hotIcon);
		gameAnimated = HomeTabManager.showTabImage("type_game", videoIcon);
		mycircleAnimated = HomeTabManager.showTabImage("type_mycircle", mycircleIcon);
		mineAnimated = HomeTabManager.showTabImage("type_mine", mineIcon);

		hotLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		mycircleLayout.setOnClickListener(this);
		mineLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);

	}

	public void selectTab(int index) {
		// All four tabs are cleared first, so at most one stays selected; an index outside
		// TAB_HOME to TAB_MINE, such as TAB_MORE, leaves all four unselected.
		updateTabState(false, homeAnimated, hotIcon, hotText);
		updateTabState(false, gameAnimated, videoIcon, videoText);
		updateTabState(false, mycircleAnimated, mycircleIcon, mycircleText);
		updateTabState(false, mineAnimated, mineIcon, mineText);
		switch (index) {
			case HomeBottomNavigationView.TAB_HOME:
				updateTabState(true, homeAnimated, hotIcon, hotText);
				break;
			case HomeBottomNavigationView.TAB_VIDEO:
				updateTabState(true, gameAnimated, videoIcon, videoText);
				break;
			case HomeBottomNavigationView.TAB_MYCIRCLE:
				updateTabState(true, mycircleAnimated, mycircleIcon, mycircleText);
				break;
			case HomeBottomNavigationView.TAB_MINE:
				updateTabState(true, mineAnimated, mineIcon, mineText);
				break;
			default:
				break;
		}
	}

	/**
	 * The label always follows isSelect through setSelected. A flagged icon relies on its selected
	 * state. An unflagged one plays its animation when selected; on deselect it is cancelled and
	 * rewound to progress 0, so the next play starts from the first frame.
	 */
	private void updateTabState(boolean isSelect, boolean isAnimated, LottieAnimationView lottieAnimationView, TextView textView) {
		if (isSelect) {
			textView.setSelected(true);
			if (isAnimated) {
				lottieAnimationView.setSelected(true);
			} else {
				lottieAnimationView.playAnimation();
			}
		} else {
			textView.setSelected(false);
			if (isAnimated) {
				lottieAnimationView.setSelected(false);
			} else {
				lottieAnimationView.cancelAnimation();
				lottieAnimationView.setProgress(0);
			}
		}
	}

	/**
	 * 设置是否可以点击
	 */
	public void setIsBottomNavigationClickable(boolean clickable) {
		// Only flips the flag checked at the top of onClick; the child views' own clickable state
		// is untouched.
		this.clickable = clickable;
	}

	/**
	 * Only one callback is kept: a new one replaces the old, and null stops notifications.
	 */
	public void setNavigationClickCallback(NavigationClickCallback callback){
		navigationClickCallback = callback;
	}
	public void showMineRedDot(){
		// findViewById returns null when the inflated layout has no view with that id, which is
		// the case this check covers.
		if(mineRed!=null){
			mineRed.setVisibility(VISIBLE);
		}
	}
	public void hideMineRedDot(){
		if(mineRed!=null){
			mineRed.setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (!clickable){
			return;
		}
		// Shared by the four label tabs, each of which adds its own button name before sending the
		// common main_tabs_click event.
		HashMap<String, String> map = new HashMap<>();
		switch (v.getId()){
			case R.id.btn_hot: //首页
				map.put("按钮","首页");
				AnalyticsUtil.trackEventWithParams("main_tabs_click",map);
				AnalyticsUtil.trackEvent("main_tabs_hot_click");
				// Selection is updated before the callback runs, so the callback sees the bar
				// already showing the new tab.
				selectTab(HomeBottomNavigationView.TAB_HOME);
				if (navigationClickCallback!=null){
					navigationClickCallback.onTabSelected(HomeBottomNavigationView.TAB_HOME);
				}
				break;
			case R.id.btn_video: //发现
				map.put("按钮","视频");
				AnalyticsUtil.trackEventWithParams("main_tabs_click",map);
				AnalyticsUtil.trackEvent("main_tabs_discover_click");
				selectTab(HomeBottomNavigationView.TAB_VIDEO);
				if (navigationClickCallback!=null){
					navigationClickCallback.onTabSelected(HomeBottomNavigationView.TAB_VIDEO);
				}
				break;
			case R.id.btn_mycircle: //关注
				map.put("按钮","关注");
				AnalyticsUtil.trackEventWithParams("main_tabs_click",map);
				AnalyticsUtil.trackEvent("main_tabs_subscription_click");
				selectTab(HomeBottomNavigationView.TAB_MYCIRCLE);
				if (navigationClickCallback!=null){
					navigationClickCallback.onTabSelected(HomeBottomNavigationView.TAB_MYCIRCLE);
				}
				break;
			case R.id.btn_mine: //我的
				map.put("按钮","我的");
				AnalyticsUtil.trackEventWithParams("main_tabs_click",map);
				AnalyticsUtil.trackEvent("main_tabs_mine_click");
				selectTab(HomeBottomNavigationView.TAB_MINE);
				if (navigationClickCallback!=null){
					navigationClickCallback.onTabSelected(HomeBottomNavigationView.TAB_MINE);
				}
				break;
			case R.id.btn_more:
				// The more button builds its own map and skips selectTab, so the tab selected
				// before keeps its look.
				HashMap<String, String> metrics=new HashMap<String,String>() ;
				metrics.put("按钮","+按钮");
				AnalyticsUtil.trackEventWithParams("main_tabs_click",metrics);
				AnalyticsUtil.trackEvent("main_tabs_more_click");
				if (navigationClickCallback!=null){
					navigationClickCallback.onTabSelected(HomeBottomNavigationView.TAB_MORE);
				}
		}
	}

	public static abstract class NavigationClickCallback {
		public abstract void onTabSelected(int position);
	}
}
