/*
 * Privacy settings menu with a toggle bound to the personalized-recommendation preference and a
 * row that opens the permission overview in PrivacyActivity.
 */
package com.m4399.renvania.controllers.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.view.MenuItemView;

public class PrivacySettingFragment extends BaseFragment{

    @Override
    protected void initViews() {
        MenuItemView mPersonalRecommendMenu = (MenuItemView) getView().findViewById(R.id.menu_personal_recommend);
        // The toggle is set from the stored value before the listener is attached, so this initial
        // state is not written back.
        mPersonalRecommendMenu.setToggleState(SharedPreferencesUtil.isOpenPersonalRecommend());
        mPersonalRecommendMenu.setOnToggleStateChangeListener(new MenuItemView.OnToggleStateChangeListener() {
            @Override
            public void onToggleStateChanged(View view, boolean newState) {
                // Every change is saved immediately, with no confirm or cancel step.
                SharedPreferencesUtil.setPersonalRecommend(newState);
            }
        });

        getView().findViewById(R.id.menu_privacy_permission_manager).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the permission overview, whose labels reflect the current grants each time
                // it resumes.
                PrivacyActivity.enterActivity(getActivity());
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_mine_setting_privacy_main, container, false);
    }
}
