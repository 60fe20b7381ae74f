/*
 * Wraps the navigation bar found inside a container view and exposes chainable setters for its
 * return handler, close button, visibility and title. Every lookup goes through the bar view, so
 * the container must already hold the bar layout when this is constructed.
 */
package cn.m4399.giab.component;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.giab.R;

public class NavigationBar {

    private final RelativeLayout navBar;

    public NavigationBar(View container) {
        navBar = (RelativeLayout) container.findViewById(R.id.support_navigation_bar);
    }

    public NavigationBar setReturnListener(View.OnClickListener listener) {
        navBar.findViewById(R.id.support_nav_return).setOnClickListener(listener);
        return this;
    }

    /**
     * The close button may be absent from the layout, so a missing view is skipped instead of
     * failing.
     */
    public NavigationBar hideCloseButton() {
        View btnClose = navBar.findViewById(R.id.support_nav_close);
        if (btnClose != null) {
            btnClose.setVisibility(View.GONE);
        }
        return this;
    }

    public void setVisible(boolean visible) {
        navBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * An Integer is treated as a string resource id and a String as literal text; any other type,
     * null included, leaves the current title unchanged.
     */
    public NavigationBar setTitle(Object titleObj) {
        TextView titleText = (TextView) navBar.findViewById(R.id.support_nav_title);
        if (titleObj instanceof Integer) {
            titleText.setText((Integer) titleObj);
        } else if (titleObj instanceof String) {
            titleText.setText(String.valueOf(titleObj));
        }
        return this;
    }
}
