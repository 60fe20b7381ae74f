package com.flyco.tablayout.d;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class a_2 {
	private FragmentManager a;
	private int b;
	private int d;
	private ArrayList<Fragment> c;

	/**
	 * Adds every fragment hidden, then shows position 0; the list must be non-empty or a() throws
	 * later.
	 */
	public a_2(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
		this.a = fragmentManager;
		this.b = containerId;
		this.c = fragments;
		c();
	}

	private void c() {
		for (Fragment f : c) {
			FragmentTransaction transaction = a.beginTransaction();
			// Each fragment gets its own transaction; commit() only schedules it, so nothing is
			// attached on return.
			transaction.add(b, f).hide(f).commit();
		}
		// With an empty list the loop does nothing but d still becomes 0.
		a(0);
	}

	/**
	 * 显示某个fragment
	 * 
	 * @param position 要显示的fragment的位置
	 */
	public void a(int position) {
		// A position outside 0..size-1 hides every fragment, yet d still records it.
		for (int i = 0; i < c.size(); i++) {
			FragmentTransaction transaction = a.beginTransaction();
			Fragment fragment = c.get(i);
			if (i == position) {
				transaction.show(fragment);
			} else {
				transaction.hide(fragment);
			}
			transaction.commit();
		}
		d = position;
	}

	/**
	 * 获取当前显示的fragment的位置
	 */
	public int b() {
		return d;
	}

	/**
	 * Throws IndexOutOfBoundsException if d is not a valid index into c.
	 */
	public Fragment a(){
		return c.get(d);
	}
}
