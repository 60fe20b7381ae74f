/*
 * Shows two MoneyRecordFragment pages in a ViewPager driven by a SlidingTabLayout. The first page
 * is created with argument type 1 and the second with type 2, and tabTitles supplies their titles
 * in that order. initViews finds views through getView(), so it needs the layout already inflated
 * by onCreateView.
 */
package com.m4399.renvania.controllers.withdraw;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordFragment extends BaseFragment {

  private List<BaseFragment> fragments;
  private SlidingTabLayout tabLayout;
  private ViewPager viewPager;
  /**
   * Indexed by page position, so it must have as many entries as fragments; position 0 titles the
   * type 1 page.
   */
  private String[] tabTitles = new String[]{"盒币兑换", "零钱领取"};

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.m4399_fragment_withdraw_record, container, false);
  }

  @Override
  protected void initViews() {
    tabLayout = (SlidingTabLayout) getView().findViewById(R.id.tl_withdraw_record);
    viewPager = (ViewPager) getView().findViewById(R.id.vp_withdraw_record);

    fragments = new ArrayList<>();
    MoneyRecordFragment recordFragment1 = new MoneyRecordFragment();
    Bundle bundle1 = new Bundle();
    bundle1.putInt("type", 1);
    recordFragment1.setArguments(bundle1);

    MoneyRecordFragment recordFragment2 = new MoneyRecordFragment();
    Bundle bundle2 = new Bundle();
    bundle2.putInt("type", 2);
    recordFragment2.setArguments(bundle2);

    fragments.add(recordFragment1);
    fragments.add(recordFragment2);

    // getItem returns the instances already held in fragments rather than creating new ones. The
    // child fragment manager keeps the pages nested under this fragment.
    FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        return fragments.get(position);
      }

      @Override
      public int getCount() {
        return fragments.size();
      }

      @Override
      public CharSequence getPageTitle(int position) {
        return tabTitles[position];
      }
    };
    viewPager.setAdapter(adapter);
    // The pager gets its adapter first, because the tab layout builds its tabs from that adapter's
    // count and page titles.
    tabLayout.setViewPager(viewPager);
  }

}
