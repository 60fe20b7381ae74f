/*
 * Builds the payment page from the order its activity holds, and a tap on the pay button hands
 * that order to the game config's pay call. That call's progress and result callbacks swap the
 * activity's container to a progress page and then to a result page. The result is dispatched
 * together with the order before the result page shows.
 */
package cn.m4399.giab.control.ui.page;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.giab.R;
import cn.m4399.giab.api.GiabResult;
import cn.m4399.giab.control.ui.OrderHost;
import cn.m4399.giab.control.ui.ScrollableFragment;
import cn.m4399.giab.control.ui.base.BackHandleFragment;
import cn.m4399.giab.model.GiabContext;
import cn.m4399.giab.model.PayResult;
import cn.m4399.giab.model.order.Order;

import lib.giab.core.callback.PayCallback;
import sdk.giab.common.pay.PayRequest;

/**
 * The payment page: the host's order, what it costs on its channel, and the button that places
 * it. While the order is placed a progress page takes this page's place, then the result page.
 */
public class PaymentFragment extends BackHandleFragment implements ScrollableFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.m4399_gdui_fragment_payment, container, false);
        // The activity must implement OrderHost or this cast fails; the order is final so the
        // click and pay callbacks below share it.
        final Order order = ((OrderHost) getActivity()).getOrder();
        ((TextView) root.findViewById(R.id.m4399_gdui_tv_order_commodity)).setText(order.getCommodityName());
        ((TextView) root.findViewById(R.id.m4399_gdui_tv_order_money)).setText(order.getDisplayMoney());
        root.findViewById(R.id.m4399_gdui_btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final FragmentActivity activity = getActivity();
                GiabContext.getInstance().getGameConfig().pay(new PayRequest(activity, order, new PayCallback() {
                    @Override
                    public void onProgress(String message, int progress) {
                        // Each progress report puts a new progress page in the container; the
                        // message and progress value are not shown.
                        show(activity, new ProgressFragment());
                    }

                    @Override
                    public void onResult(PayResult result) {
                        // A placed order is not paid yet: it waits for the payment of its channel.
                        if (result.isSuccess()) {
                            order.setStatus(2);
                            // The reported success becomes a PROCESSING result that is not a
                            // success, so both the dispatch and the result page treat the order as
                            // still in progress.
                            result = new PayResult(GiabResult.PROCESSING, false, R.string.status_processing_details);
                        }
                        GiabContext.getInstance().dispatchResult(result, order);
                        show(activity, ResultFragment.newInstance(result.getMessage()));
                    }
                }));
            }
        });
        return root;
    }

    private static void show(FragmentActivity activity, Fragment page) {
        // A result that arrives after the activity began finishing is dropped;
        // commitAllowingStateLoss keeps a late callback, after the state was saved, from throwing.
        if (!activity.isFinishing()) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.m4399_gdui_fragment_container, page)
                    .commitAllowingStateLoss();
        }
    }
}
