/*
 * Contract shared by the success and abnormal screens: a layout id, binding, and filling warm tips
 * after loading.
 */
package cn.m4399.giab.order.status;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public interface StatusView {

    void bindView(Activity context, View view);

    int getLayoutId();

    void fillWarmTips(FragmentActivity context);

}
