/*
 * Payment fragments here start a charge through a PayChannel handler and send its outcome either
 * to the order status page or to a toast. startPay builds a handler for the order's current pay
 * type and calls pay on it. onResume calls resume on that same stored handler, so nothing is
 * resumed until startPay has set it. Both the pay and resume callbacks go through onPayResult. The
 * page layout id is read from the fragment arguments.
 */
package cn.m4399.giab.channel;

import android.os.Bundle;

import cn.m4399.giab.R;
import cn.m4399.giab.channel.pay.PayChannel;
import cn.m4399.giab.component.fragment.AbsFragment;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.order.status.OrderStatus;
import cn.m4399.giab.order.status.OrderStatusFragment;
import cn.m4399.giab.support.Checks;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.Logger;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.ToastHelper;

/**
 * Base for the payment fragments. The layout to show is passed in the
 * fragment arguments.
 */
public abstract class AbsPayFragment extends AbsFragment {

  public static final String KEY_FRAGMENT_LAYOUT = "AbsPayFragment.KEY_FRAGMENT_LAYOUT";
  /**
   * Cached layout id; 0 means not read yet, so getLayoutId reads the arguments again on each call
   * until it finds a nonzero value.
   */
  private int layoutId;

  protected PayChannel channelHandler;

  /**
   * Success always opens the status page. On failure, the status page opens unless the marker says
   * to skip it; then a toast shows the subject for status 1 or 4 and the details for any other
   * status.
   */
  private void onPayResult(InternalResult<?> result) {
    Logger.verbose("*************: %s", result);
    OrderStatus orderStatus = RechargeManager.getInstance().getOrderStatus();
    if (result.isSuccess()) {
      showFragment(new OrderStatusFragment(), false);
    } else {
      if (RechargeManager.getInstance().getMarker().isStatusPageSkipped()) {
        int check = orderStatus.status;
        if (check == 1 || check == 4) {
          ToastHelper.showToast(orderStatus.subject);
        } else {
          ToastHelper.showToast(orderStatus.details);
        }
      } else {
        showFragment(new OrderStatusFragment(), false);
      }
    }
  }

  @Override
  protected int getLayoutId() {
    // With no arguments, or no value under the key, this returns 0.
    if (layoutId == 0) {
      Bundle arguments = getArguments();
      if (arguments != null) {
        layoutId = arguments.getInt(KEY_FRAGMENT_LAYOUT);
      }
    }
    return layoutId;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (RechargeManager.getInstance().isReady() && Checks.isActivityAlive(getActivity())) {
      // The handler is null until startPay runs, or when createHandler returned null; in either
      // case resume is not called.
      if (channelHandler != null) {
        channelHandler.resume(new ResultCallback<Void>() {
          @Override
          public void onResult(InternalResult<Void> result) {
            onPayResult(result);
          }
        });
      }
    } else {
      Logger.error("ERROR: sdk object destroyed or activity invalid...");
      ToastHelper.showToast(R.string.giab_msg_restore_error);
    }
  }

  protected final void startPay() {
    if (RechargeManager.getInstance().abortIfNotReady(getActivity())) {
      return;
    }

    // Each startPay replaces the stored handler, so a later onResume resumes only the most recent
    // one.
    channelHandler = GiabSdk.getInstance()
        .getChannel()
        .createHandler(getOrderService().payType);
    // With no handler for this pay type, no payment starts and no callback fires.
    if (channelHandler != null) {
      channelHandler.pay(getActivity(), new ResultCallback<OrderStatus>() {
        @Override
        public void onResult(InternalResult<OrderStatus> result) {
          onPayResult(result);
        }
      });
    }
  }
}
