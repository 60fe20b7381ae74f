/*
 * Hosts two registration pages, by phone and by user name, in a ViewPager driven by a two-button
 * radio tab bar. initViews binds the tabs, underline views and pager. initFragment then builds the
 * pages and adapter, and it relies on the pager already being bound by initViews. Tapping a tab
 * moves the pager and the underline. Swiping checks the matching tab, which runs the same tab
 * listener.
 */
package com.m4399.renvania.controllers.mine;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.FragmentViewPagerAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RegisterFragment extends BaseFragment {
    private RegisterByUserFragment mRegisterByUserFragment;
    private RegisterByPhoneFragment mRegisterByPhoneFragment;
    private RadioButton mRbtnPhone;
    private RadioButton mRbtnUser;
    private View viewLinePhone;
    private View viewLineUser;
    private RadioGroup mTabs;
    /**
     * Page order is fixed: index 0 is the phone page and index 1 the user name page, and both the
     * page listener and the tab listener depend on it.
     */
    private List<BaseFragment> mFragments;
    private FragmentViewPagerAdapter mRedioPagerAdapter;
    private ViewPager mFragmentViewPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_fragment_register_page, container, false);
        return view;
    }

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        super.initFragment(savedInstanceState);
        mFragments = new ArrayList<BaseFragment>();

        mRegisterByPhoneFragment = new RegisterByPhoneFragment();
        mRegisterByUserFragment = new RegisterByUserFragment();

        mFragments.add(mRegisterByPhoneFragment);
        mFragments.add(mRegisterByUserFragment);

        // The adapter pages through these fragments using the activity's fragment manager.
        mRedioPagerAdapter = new FragmentViewPagerAdapter(getActivity().getSupportFragmentManager(), mFragments);
        mFragmentViewPage.setAdapter(mRedioPagerAdapter);
        mFragmentViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Checking a button fires the RadioGroup listener, so a swipe also moves the
                // underline and records the tab event; pages other than 0 and 1 leave the tabs
                // unchanged.
                if (i == 0 ) {
                    mRbtnPhone.setChecked(true);
                } else  if (i == 1){
                    mRbtnUser.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initViews() {

        mTabs = (RadioGroup) getView().findViewById(R.id.rg_tabs);
        mRbtnPhone = (RadioButton)getView().findViewById(R.id.rbtn_by_phone);
        mRbtnUser = (RadioButton)getView().findViewById(R.id.rbtn_by_user);
        viewLinePhone = getView().findViewById(R.id.view_line_phone);
        viewLineUser = getView().findViewById(R.id.view_line_user);
        mFragmentViewPage = (ViewPager) getView().findViewById(R.id.register_pager);
        mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The underlines are switched with INVISIBLE rather than GONE so each keeps its
                // space and the tab row does not reflow.
                switch (i){
                    case R.id.rbtn_by_phone:
                        MobclickAgent.onEvent(getActivity(), "register_tabs_byphone_click");
                        viewLineUser.setVisibility(View.INVISIBLE);
                        viewLinePhone.setVisibility(View.VISIBLE);
                        mFragmentViewPage.setCurrentItem(0);
                        break;
                    case R.id.rbtn_by_user:
                        MobclickAgent.onEvent(getActivity(), "register_tabs_byusername_click");
                        viewLineUser.setVisibility(View.VISIBLE);
                        viewLinePhone.setVisibility(View.INVISIBLE);
                        mFragmentViewPage.setCurrentItem(1);
                        break;
                }
            }
        });
    }
}
