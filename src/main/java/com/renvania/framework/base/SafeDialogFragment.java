package com.renvania.framework.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.p;
import android.support.v4.app.u;

public class SafeDialogFragment extends com.trello.rxlifecycle2.components.support.b_2 {
	@Override
	public void show(p manager, String tag) {
		// Any fragment with the same tag, and this one if already added, is removed before
		// showing. Exceptions from show are dropped.
		u transaction = manager.a();
		Fragment fragment = manager.a(tag);
		if (fragment != null) {
			transaction.d(fragment);
		}

		transaction.a((String) null);

		if (isAdded()) {
			transaction.d(this).g();
		} else {
			transaction.g();
		}

		try {
			super.show(manager, tag);
		} catch (Exception e) {
		}
	}
}
