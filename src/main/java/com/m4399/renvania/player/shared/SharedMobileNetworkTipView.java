/*
 * Ties the base mobile-network tip view to the shared player's layout resource. Its three
 * constructors pass straight through to the base class.
 */
package com.m4399.renvania.player.shared;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.m4399.renvania.R;
import com.m4399.renvania.player.base.BaseMobileNetworkTipView;

public class SharedMobileNetworkTipView extends BaseMobileNetworkTipView {
    public SharedMobileNetworkTipView(@NonNull Context context) {
        super(context);
    }

    public SharedMobileNetworkTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SharedMobileNetworkTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The only override: supplies this view's layout id in place of the base hook's value.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.m4399_view_shared_mobile_network_tip;
    }
}
