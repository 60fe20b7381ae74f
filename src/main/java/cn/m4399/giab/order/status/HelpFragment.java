/*
 * Declares a fragment that adds nothing of its own to HtmlFragment.
 */
package cn.m4399.giab.order.status;

import cn.m4399.giab.component.fragment.HtmlFragment;

public class HelpFragment extends HtmlFragment {
}
