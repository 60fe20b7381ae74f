package cn.m4399.giab.control.ui.base;

import android.support.v4.app.Fragment;

/**
 * A page of the recharge screen that may take the back key itself.
 */
public abstract class BackHandleFragment extends Fragment {

    /**
     * True when the page has handled back, so the screen stays as it is.
     */
    public boolean isBackHandled() {
        return false;
    }
}
