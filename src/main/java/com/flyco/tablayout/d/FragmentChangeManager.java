package com.flyco.tablayout.d;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentChangeManager {
	private FragmentManager fragmentManager;
	private int containerViewId;
	private int currentTab;
	private ArrayList<Fragment> fragments;

	/**
	 * Adds every fragment hidden, then shows position 0; the list must be non-empty or
	 * getCurrentFragment() throws later.
	 */
	public FragmentChangeManager(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
		this.fragmentManager = fragmentManager;
		this.containerViewId = containerId;
		this.fragments = fragments;
		initFragments();
	}

	private void initFragments() {
		for (Fragment f : fragments) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Each fragment gets its own transaction; commit() only schedules it, so nothing is
			// attached on return.
			transaction.add(containerViewId, f).hide(f).commit();
		}
		// With an empty list the loop does nothing but currentTab still becomes 0.
		showFragment(0);
	}

	/**
	 * 显示某个fragment
	 * 
	 * @param position 要显示的fragment的位置
	 */
	public void showFragment(int position) {
		// A position outside 0..size-1 hides every fragment, yet currentTab still records it.
		for (int i = 0; i < fragments.size(); i++) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			Fragment fragment = fragments.get(i);
			if (i == position) {
				transaction.show(fragment);
			} else {
				transaction.hide(fragment);
			}
			transaction.commit();
		}
		currentTab = position;
	}

	/**
	 * 获取当前显示的fragment的位置
	 */
	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * Throws IndexOutOfBoundsException if currentTab is not a valid index into fragments.
	 */
	public Fragment getCurrentFragment(){
		return fragments.get(currentTab);
	}
}
