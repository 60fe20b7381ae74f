/*
 * Builds a fragment's trace from its parent fragment's trace, a page name, a suffix or title and a
 * fragment name, and pushes it up to the host activity. Each setter rebuilds only on change, and
 * each completed rebuild calls reportTrace. reportTrace acts only for a visible running fragment:
 * it hands off to the first visible BaseFragment child, or else writes the trace into the activity
 * tracer's page parameter. addTrace and injectIntoIntent use the shared
 * ActivityPageTracer.TRACE_BUFFER, so a recorded step travels in the next intent.
 */
package app.talnelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.renvania.framework.base.BaseActivity;
import com.renvania.framework.base.BaseFragment;

import java.util.List;

public class FragmentPageTracer {

    private BaseFragment fragment;
    private String talneLio = "";
    private String parentTrace = "";
    private String pageName = ""; // 页面名称
    private String suffix = "";   // 页面的修饰
    private String fragmentName = ""; // fragment 名字
    private String titleText = "";

    public FragmentPageTracer(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 获取页面标识
     *
     * @return
     */
    public String getTalneLio() {

        // Returns the cached trace without rebuilding, unlike ActivityPageTracer.getTalneLio;
        // resolveParentTrace reads a parent's value through here.
        return talneLio;

    }

    /**
     * 页面标题
     */
    public void setTitle(String pageTitle) {

        if (!titleText.equals(pageTitle)) {
            titleText = pageTitle;
            updateTrace();
        }

    }


    /**
     * 页面名称
     */
    public void setPageName(String pageName) {

        if (!this.pageName.equals(pageName)) {

            this.pageName = pageName;
            updateTrace();
        }

    }


    /**
     * 设置fragment名称
     *
     * @param fragmentName
     */
    public void setFragmentName(String fragmentName) {

        if (!this.fragmentName.equals(fragmentName)) {

            this.fragmentName = fragmentName;
            updateTrace();
        }

    }


    /**
     * 页面修饰
     *
     * @param suffix
     */
    public void setSuffix(String suffix) {

        if (!this.suffix.equals(suffix)) {

            this.suffix = suffix;
            updateTrace();
        }
    }


    /**
     * 追加fragment名称
     */
    public void appendFragmentName(String name) {

        // Empty or null names are ignored; otherwise names accumulate with '-': List then Item
        // gives List-Item, and a repeated name is appended again.
        if (!TextUtils.isEmpty(name)) {

            if (TextUtils.isEmpty(this.fragmentName)) {

                this.fragmentName = name;
            } else {

                this.fragmentName += "-" + name;
            }
            updateTrace();
        }
    }

    private void updateTrace() {

        final Activity activity = fragment.getActivity();
        // Nothing is built or reported unless the host is a BaseActivity and any parent fragment
        // is a BaseFragment, which also makes the casts below hold.
        if (!(activity instanceof BaseActivity)) {
            return;
        }

        if (null != fragment.getParentFragment()) {

            if (!(fragment.getParentFragment() instanceof BaseFragment)) {

                return;
            }
        }

        boolean titleFinish = true;
        String useTrace = "";

        if (!TextUtils.isEmpty(parentTrace)) {

            useTrace += parentTrace;
        }

        if (!TextUtils.isEmpty(pageName)) {

            useTrace += "-" + pageName;
        }

        BaseFragment parentFrag = (BaseFragment) fragment.getParentFragment();
        final BaseActivity parentActivity = (BaseActivity) activity;

        // 顶层fragment且activity没有标题时, 由fragment的标题加上<P>标记
        if (parentFrag == null && parentActivity != null &&
                !parentActivity.getPageTracer().hasTitle()) {
            // A top-level fragment in an activity whose tracer has neither title nor subtitle
            // marks its own suffix or title with <P> instead.
            titleFinish = false;
        }


        // The suffix takes precedence over the title. Example: empty parentTrace, pageName Shop,
        // no suffix, title Deals, fragmentName List, top-level in an untitled activity gives
        // -Shop-Deals<P>-List; with a parent fragment the <P> is left out.
        if (!TextUtils.isEmpty(suffix)) {

            useTrace += "-" + suffix + (titleFinish ? "" : "<P>");

        } else if (!TextUtils.isEmpty(titleText)) {

            useTrace += "-" + titleText + (titleFinish ? "" : "<P>");
        }

        if (!TextUtils.isEmpty(fragmentName)) {

            useTrace += "-" + fragmentName;
        }

        this.talneLio = useTrace;

        reportTrace();
    }


    /**
     * 取父fragment的页面标识
     */
    private String resolveParentTrace() {

        // Reads the parent tracer's cached trace; a top-level fragment or a parent that isn't a
        // BaseFragment yields an empty string.
        String parentTrace = "";
        Fragment parent = fragment.getParentFragment();
        if (parent != null && parent instanceof BaseFragment)
            parentTrace = ((BaseFragment) parent).getPageTracer().getTalneLio();

        return parentTrace;
    }


    /**
     * 重新取父fragment的trace和当前fragment的标题并更新
     */
    public void refreshFromFragment() {

        // Writes titleText directly, skipping setTitle's change check, so the trace is rebuilt and
        // reported on every call.
        this.parentTrace = resolveParentTrace();
        this.titleText = fragment.getTitle();
        updateTrace();
    }


    /**
     * 页面可见时, 把标识同步到可见的子fragment或所在activity
     */
    public void reportTrace() {

        // With all four own parts empty there is nothing to report; a non-empty parentTrace alone
        // doesn't count.
        if (TextUtils.isEmpty(suffix)
                && TextUtils.isEmpty(titleText)
                && TextUtils.isEmpty(fragmentName)
                && TextUtils.isEmpty(pageName)) {

            return;
        }

        if (null != fragment.getParentFragment()) {

            if (!(fragment.getParentFragment() instanceof BaseFragment)) {

                return;
            }
        }


        // 过滤自身及父节点不可见的情况
        boolean visible = fragment.isViewPageFragment() ?
                fragment.getUserVisibleHint() : !fragment.isHidden();
        // When isViewPageFragment() is true, visibility comes from the user visible hint,
        // otherwise from not being hidden; the parent must also pass both of its tests and the
        // grandparent only the hint.
        if (!visible)
            return;


        BaseFragment parentFragment = (BaseFragment) fragment.getParentFragment();

        if (parentFragment != null
                && (!parentFragment.getUserVisibleHint() || parentFragment.isHidden())) {
            return;
        }

        if (parentFragment != null) {

            Fragment grandParentFragment = parentFragment.getParentFragment();

            if (grandParentFragment != null && !grandParentFragment.getUserVisibleHint()) {
                return;
            }
        }


        if (!fragment.isPageRunning()) {
            return;
        }


        // 有可见的子fragment时交给它上报
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        // The first BaseFragment child that passes the same visibility test reports instead, and
        // this fragment stops; only when no such child exists does it report itself. The child's
        // own checks include this fragment's visibility.
        if ((fragments != null) && (fragments.size() != 0)) {

            boolean allTabInvisible = true;

            for (Fragment frag : fragments) {

                if (frag instanceof BaseFragment) {
                    visible = ((BaseFragment) frag).isViewPageFragment() ?
                            frag.getUserVisibleHint() : !frag.isHidden();
                    if (visible) {

                        allTabInvisible = false;
                        ((BaseFragment) frag).getPageTracer().reportTrace();
                        break;
                    }
                }
            }

            if (!allTabInvisible) {

                return;
            }

        }

        // The host comes from getContext(); a context that isn't a BaseActivity ends the report.
        BaseActivity activity = fragment.getContext() instanceof BaseActivity
                ? (BaseActivity) fragment.getContext() : null;
        if (activity != null) {

            final String oldTrace = parentTrace;
            final String newTrace = resolveParentTrace();

            // A changed parent trace triggers updateTrace, whose nested reportTrace then finds the
            // same parent trace and takes the else branch, so the cycle ends after one rebuild.
            if (!newTrace.equals(oldTrace)) {

                parentTrace = newTrace;


                updateTrace();

            } else {


                /*
                 * trace 转移到 activity 的页面参数里
                 * */
                activity.getPageTracer().setPageParam(talneLio);
            }
        }

    }

    /**
     * Marks a step taken on this page (an entry that opens the next one): the running trace
     * becomes this fragment's trace followed by the step.
     */
    public void addTrace(String step) {
        // Replaces the whole buffer without touching talneLio: trace -Shop-List and step buy give
        // -Shop-List-buy.
        ActivityPageTracer.TRACE_BUFFER.setLength(0);
        ActivityPageTracer.TRACE_BUFFER.append(talneLio).append('-').append(step);
    }

    /**
     * The page became visible: a non-empty suffix replaces the current one, and the trace is
     * reported again.
     */
    public void trackPageVisible(String suffix) {
        if (!TextUtils.isEmpty(suffix)) {
            setSuffix(suffix);
        }
        reportTrace();
    }

    /**
     * 放到intent里，用于传到下一个页面
     * @param intent
     */
    public void injectIntoIntent(Intent intent) {

        // Existing extras are kept and the key is added or replaced; the next activity reads the
        // value back through ActivityPageTracer.parseFromIntent as its traceExtra.
        Bundle extras = intent.getExtras();
        if (null == extras) {
            extras = new Bundle();
        }
        // Writes the shared TRACE_BUFFER, not this fragment's own talneLio.
        extras.putString(ActivityPageTracer.TRACE_EXTRA_KEY, ActivityPageTracer.TRACE_BUFFER.toString());
        intent.putExtras(extras);
    }


}
