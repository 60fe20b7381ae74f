/*
 * A game-list screen whose two top radio buttons swap either a recommendation fragment or the
 * all-games tab fragment into rl_game_list_content; a back icon finishes the activity. The first
 * content shown depends on the "from" intent extra: null gives the recommendation list, and any
 * other value gives the all-games tabs, opening the phone page when the extra is "DiscoverPhone".
 * Each child fragment is created the first time it is needed and kept, so switching back reuses
 * the same instance.
 */
package com.m4399.renvania.controllers.hotrecommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public class GameListFragment extends BaseFragment {
	private RadioGroup mRadioGroup;
	private FragmentManager fragmentManager = null;
	private GameListAllFragment mGameListAllFragment = null;
	private GameListReferralFragment mGameListReferralFragment = null;
	private RadioButton mReferralView = null;
	private RadioButton mAllView = null;
	private ImageView mBackView = null;
	/**
	 * Overwritten in initIntentData and null when the extra is absent; that null is what selects
	 * the recommendation list.
	 */
	private String from = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.m4399_fragment_gamelist_list, container, false);
	}

	@Override
	protected void initIntentData(Bundle savedInstanceState, Intent intent) {
		from = intent.getStringExtra("from");
	}
	

	@Override
	protected void initViews() {
		// Children are placed with the activity-level fragment manager, not this fragment's child
		// manager.
		fragmentManager = getFragmentManager();
		mRadioGroup = (RadioGroup) getView().findViewById(R.id.ll_tab_host);
		mReferralView = (RadioButton) getView().findViewById(R.id.tv_game_list_title_referral);
		mReferralView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "gamelist_top_button_recommend_click");
				// Created only on first use; later clicks replace the content with the stored
				// instance.
				if (mGameListReferralFragment == null) {
					mGameListReferralFragment = new GameListReferralFragment();
				}
				fragmentManager.beginTransaction().replace(R.id.rl_game_list_content, mGameListReferralFragment).commit();
			}
		});
		mAllView = (RadioButton) getView().findViewById(R.id.tv_game_list_title_all);
		mAllView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "gamelist_top_button_all_click");
				if (mGameListAllFragment == null) {
					mGameListAllFragment = new GameListAllFragment();
				}
				fragmentManager.beginTransaction().replace(R.id.rl_game_list_content, mGameListAllFragment).commit();
			}
		});
		mBackView = (ImageView) getView().findViewById(R.id.iv_back);
		mBackView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		if (from==null) {
			mGameListReferralFragment = new GameListReferralFragment();
			fragmentManager.beginTransaction().replace(R.id.rl_game_list_content, mGameListReferralFragment).commit();
		}else {
			// check() does not run the buttons' click listeners, so the all-games fragment is
			// created and added here directly.
			mRadioGroup.check(mAllView.getId());
			mGameListAllFragment = new GameListAllFragment();
			
			if(from.equals("DiscoverPhone")){
				// setPage is called before the commit, so it takes effect when the child's
				// initViews runs.
				mGameListAllFragment.setPage(1);
			}
			fragmentManager.beginTransaction().replace(R.id.rl_game_list_content, mGameListAllFragment).commit();
			
		}
		
		
	}
}
