/*
 * Shows the dialog after a single transaction, committed with state loss allowed, removes any
 * fragment already under the same tag and this instance if it is added. Exceptions from
 * DialogFragment.show are swallowed.
 */
package com.renvania.framework.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class SafeDialogFragment extends com.trello.rxlifecycle2.components.support.RxDialogFragment {
	@Override
	public void show(FragmentManager manager, String tag) {
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = manager.findFragmentByTag(tag);
		if (fragment != null) {
			transaction.remove(fragment);
		}

		if (isAdded()) {
			transaction.remove(this).commitAllowingStateLoss();
		} else {
			transaction.commitAllowingStateLoss();
		}

		try {
			super.show(manager, tag);
		} catch (Exception e) {
		}
	}
}
