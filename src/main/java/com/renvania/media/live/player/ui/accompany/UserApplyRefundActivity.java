/*
 * Opens the refund request screen for an order, passing its id and a flag as intent extras and
 * showing an apply-refund fragment as content.
 */
package com.renvania.media.live.player.ui.accompany;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renvania.framework.base.BaseActivity;

/**
 * Desc: 申请退款
 */
public class UserApplyRefundActivity extends BaseActivity {


    /**
     * The isAccept argument is stored under the "isAnchor" key, together with the orderId string.
     */
    public static void startActivity(Context context, String orderId, boolean isAccept) {
        Intent intent = new Intent(context, UserApplyRefundActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("isAnchor", isAccept);
        context.startActivity(intent);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setContentFragment(new ApplyRefundFragment());
    }
}
