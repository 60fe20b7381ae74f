/*
 * Base class for the recharge screens, built as dialog fragments. onCreateView checks that the
 * recharge manager is ready and that the subclass arguments parse. It then inflates getLayoutId
 * with a themed inflater into rootView and calls initViews; any failed check instead shows a
 * restore error toast and finishes the hosting activity. The view helpers all read rootView, so
 * they work only after a successful onCreateView, and showFragment expects the host to be a
 * GiabActivity.
 */
package cn.m4399.giab.component.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.m4399.giab.R;
import cn.m4399.giab.api.Giab;
import cn.m4399.giab.main.GiabActivity;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.main.ThemeHelper;
import cn.m4399.giab.order.PayParams;
import cn.m4399.giab.support.Checks;
import cn.m4399.giab.support.FragmentFactory;

abstract public class AbsFragment extends DialogFragment {
    protected View rootView;

    /**
     * Returns null when the factory cannot create the class, so callers must check the result
     * before using it.
     */
    public static AbsFragment createWithArguments(Class<? extends AbsFragment> fragmentClass, Bundle arguments) {
        AbsFragment fragment = FragmentFactory.newInstance(fragmentClass);
        if (fragment == null) {
            return null;
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    protected Giab getGiab() {
        return RechargeManager.getInstance().getGiab();
    }

    protected PayParams getOrderService() {
        return RechargeManager.getInstance().getRechargeOrder();
    }

    protected final void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void goBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    protected final void setViewVisible(int id, boolean visible) {
        View view = findViewById(id);
        if (view != null) {
            // Hidden views become INVISIBLE, not GONE, so they keep their space in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected final <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because of the short circuit, prepareArguments runs only once the manager is ready, so
        // subclasses can rely on manager state there.
        boolean ready = RechargeManager.getInstance().isReady();
        boolean argReady = ready && prepareArguments();

        if (!ready || !argReady || !Checks.isActivityAlive(getActivity())) {
            Toast.makeText(getActivity(), R.string.giab_msg_restore_error, Toast.LENGTH_SHORT).show();
            finishActivity();
            // The superclass view is returned, so no layout is inflated while the activity is
            // finishing.
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // Inflating with a null parent and no attach leaves the framework to add the view; the
        // themed inflater applies the SDK theme to the layout.
        rootView = ThemeHelper.createThemedInflater(getActivity()).inflate(getLayoutId(), null, false);
        initViews();
        return rootView;
    }

    protected final void showFragment(Fragment fragment, boolean animation) {
        GiabActivity activity = (GiabActivity) getActivity();
        if (activity == null || fragment == null) {
            return;
        }

        activity.showFragment(fragment, animation);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    public void onLeave() {

    }

    public boolean isFullScreen() {
        return false;
    }

    /**
     * The target is also made clickable and focusable, so views that are not clickable by default
     * respond; an id that is not found is ignored.
     */
    protected final void setClickListenerById(int viewId, View.OnClickListener clickListener) {
        View target = rootView.findViewById(viewId);
        if (target != null) {
            target.setClickable(true);
            target.setFocusable(true);
            target.setOnClickListener(clickListener);
        }
    }

    // Reads the arguments; returning false aborts view creation.
    protected boolean prepareArguments() {
        return true;
    }
}
