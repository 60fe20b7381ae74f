/*
 * Hosts HbRecordDetailFragment children in fl_record_list_content and shows one at a time,
 * tracking the visible one in currentFragment. showDetailById reuses a child whose tag equals the
 * type string and refreshes it, or else adds a new one. showRecordDetail always adds a new child
 * preloaded with records. fragmentManager is assigned only in the two public methods, and
 * showFragment and addDetailFragment run only after one of them sets it.
 */
package com.m4399.renvania.controllers.recharge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.entity.HbRecord;
import com.renvania.framework.util.ActivityUtil;

import java.util.List;

public class RecordListFragment extends BaseFragment {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_100 = 100;

    private FragmentManager fragmentManager;
    private Fragment currentFragment;

    @Override
    protected void initViews() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_record_list, container, false);
    }

    private void showFragment(Fragment fragment) {
        // Without an activity or a target fragment there is nothing to commit.
        if (getActivity() == null || fragment == null) {
            return;
        }
        // Re-showing the visible fragment is a no-op.
        if (fragment != currentFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // On the first show there is nothing to hide.
            if (currentFragment == null) {
                transaction.show(fragment).commit();
            } else {
                transaction.show(fragment).hide(currentFragment).commit();
            }
            currentFragment = fragment;
        }
    }

    private void addDetailFragment(int type) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        Fragment fragment = HbRecordDetailFragment.newInstance(type);
        // The tag is the type as a string, for example type 3 becomes "3", which is how
        // showDetailById finds it again.
        transaction.add(R.id.fl_record_list_content, fragment, type + "");

        currentFragment = fragment;
        transaction.commit();
    }

    public void showRecordDetail(int position, List<HbRecord> datas, boolean hasMore, int hbType) {
        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Position is used both for newInstance and as the tag, and the records are handed over
        // with setPendingData before the transaction commits.
        Fragment fragment = HbRecordDetailFragment.newInstance(position);
        ((HbRecordDetailFragment) fragment).setPendingData(datas, hasMore, hbType);
        transaction.add(R.id.fl_record_list_content, fragment, position + "");
        currentFragment = fragment;
        transaction.commit();

    }


    /**
     * 根据类型编号显示对应内容
     */
    public void showDetailById(int type) {
        // Does nothing once the activity is destroyed, so no transaction is begun on a dead host.
        if (!ActivityUtil.isActivityDestroyed(getActivity())) {
            fragmentManager = getChildFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(type + "");
            if (fragment == null) {
                addDetailFragment(type);
            } else {
                // An existing detail child is refreshed before it is shown again.
                if (fragment instanceof HbRecordDetailFragment) {
                    ((HbRecordDetailFragment) fragment).handleRefresh();
                }
                showFragment(fragment);
            }
        }
    }

}
