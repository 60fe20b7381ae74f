/*
 * Hosts a chain of BaseFragment pages in one container. onCreate checks for the operate config,
 * lets the subclass set the layout and orientation, then shows a first page: the code 4 page when
 * no network is available, otherwise the page for the serializable "schema" extra. onResult is
 * also the PageCallback that every page receives as its presenter. It replaces the container
 * content and reads a bit flag: 1 pops the back stack, 2 adds a back-stack entry, and 4 uses the
 * open transition. The page field remembers the latest target, and onBackPressed uses it to decide
 * whether the back key is honored.
 */
package cn.m4399.operate.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import cn.m4399.common.callback.CodedEnum;
import cn.m4399.common.callback.PageCallback;
import cn.m4399.operate.OperateCenter;

import app.ui.web.BaseFragment;

import app.sdk.core.util.DebugUtil;
import app.sdk.core.util.ResUtil;

import java.util.List;

/**
 * Fragment 的宿主 Activity，规定由哪个 Fragment 接管页面切换流程，并处理回退键。内部维护 Fragment 的互相关系，当
 * 需要切换页面时，移除旧的 Fragment，添加新的 Fragment。
 */
public abstract class BaseActivity extends FragmentActivity implements PageCallback {
    private boolean inProgress;

    // Container used for the following fragments.
    private static int containerId;

    // The page that accepted the event of back button.
    private BaseFragment page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Login config required
        if (!hasConfig()) {
            // Without a config, the activity shows the toast and finishes before any layout or
            // orientation work, and the return keeps the later getConfig() calls from running.
            Toast.makeText(this, ResUtil.getText("m4399loginsdk_null_error"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // This must run before the container id lookup and the first transaction, because the
        // subclass inflates the layout that holds the container.
        setupContentView();

        // Apply the orientation from config
        setRequestedOrientation(OperateCenter.getInstance().getConfig().getOrientation());

        // The id is stored in a static field, so it is shared by every instance and overwritten on
        // each creation.
        containerId = ResUtil.getId("fragment_container");

        // A missing network wins over any schema, so code 4 is shown even when a schema extra was
        // passed. When the network is up but there is no schema extra, no page is added at all.
        if (!DebugUtil.isNetworkAvailable()) {
            BaseFragment init = createPage(new IntSchema(4));
            // The intent extras, including the schema, become the page's arguments. Flag 0 means
            // no pop, no back-stack entry and no transition.
            init.setArguments(getIntent().getExtras());
            onResult(init, 0);
        } else if (null != getSchema()) {
            BaseFragment init = createPage(getSchema());
            init.setArguments(getIntent().getExtras());
            onResult(init, 0);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    protected abstract void setupContentView();

    private boolean hasConfig() {
        return OperateCenter.getInstance().getConfig() != null;
    }

    protected abstract BaseFragment createPage(CodedEnum pageCode);

    private CodedEnum getSchema() {
        return (CodedEnum) getIntent().getSerializableExtra("schema");
    }

    /**
     * Returns the first visible fragment in the manager's list, or null when the list is null or
     * nothing is visible. Callers cast the result to BaseFragment, so every fragment added here is
     * expected to be one.
     */
    private Fragment getVisibleFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (null != fragments) {
            for (Fragment fragment : fragments) {
                if (null != fragment && fragment.isVisible()) {
                    return fragment;
                }
            }
        }
        return null;
    }

    @Override
    public void onResult(BaseFragment target, int flag) {
        // The target is recorded before the checks, so even a null target replaces the page that
        // onBackPressed consults.
        page = target;
        if (null != target && !inProgress) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The top page is read before the replace, so the page still on screen becomes the
            // target's parent. NetworkErrorFragment relies on this link to return to a web page.
            BaseFragment top = (BaseFragment) this.getVisibleFragment();
            // Set the current Fragment as parent as the target comes up.
            if (null != top) {
                target.setParent(top);
            }

            // Example: flag 3 pops the existing entries and then pushes the new page as a fresh
            // entry, while flag 2 keeps the stack and pushes on top.
            if (shouldPopBackStack(flag)) {
                for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                    fragmentManager.popBackStack();
                }
            }

            FragmentTransaction trx = fragmentManager.beginTransaction();
            trx.setTransition(shouldUseTransition(flag) ? FragmentTransaction.TRANSIT_FRAGMENT_OPEN : FragmentTransaction.TRANSIT_NONE);
            // The activity enclose the target.
            target.setPresenter(this);
            trx.replace(containerId, target);
            if (shouldAddToBackStack(flag)) {
                // The current time only serves as a unique entry name, because entries are popped
                // by count and never by name.
                trx.addToBackStack(String.valueOf(System.currentTimeMillis()));
            }
            try {
                // Committing while allowing state loss means a page change after the state is
                // saved does not throw. Any other failure finishes the activity.
                trx.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
                this.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A page that reports it is not cancelable swallows the back key entirely.
        if (null != page && !page.isCancelable()) {
            return;
        }

        BaseFragment topFragment = (BaseFragment) this.getVisibleFragment();
        if (null != topFragment) {
            // The top page gets validate() before the stack is popped, which lets it report a
            // result; NetworkErrorFragment reports a cancel here.
            topFragment.validate();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // When entries are left, back returns to the previous page; when none are left, the
        // activity closes.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onClose() {
        // Clearing page after finish makes a later back press skip the cancelable check.
        finish();
        page = null;
    }

    private boolean shouldPopBackStack(int flags) {
        // This is bit 1 of the flag; for example, flags 5 sets both this bit and the transition
        // bit.
        return (flags & 1) > 0;
    }

    private boolean shouldUseTransition(int flags) {
        return (flags & 4) > 0;
    }

    private boolean shouldAddToBackStack(int flags) {
        return (flags & 2) > 0;
    }
}
