/*
 * Channel selection page: a select listener records the chosen pay type on the order service and
 * redraws the page through a new holder from the variant. On confirm, if the agreement controls
 * are shown, they must be ticked. Special channels then open a card entry fragment; every other
 * channel pays at once through startPay. Leaving the page cancels the recharge.
 */
package cn.m4399.giab.channel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.m4399.giab.R;
import cn.m4399.giab.component.fragment.AbsFragment;
import cn.m4399.giab.component.widget.URLTextView;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.main.GiabActivity;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.support.SdkEnvironment;
import cn.m4399.giab.support.ToastHelper;

/**
 * The fragment on which a payment channel is chosen and the payment is confirmed.
 */
public class ChannelFragment extends AbsPayFragment {

  /**
   * Called by the page holder with the code of the channel the user picked.
   */
  public interface ChannelSelectListener {

    void onChannelSelected(String code);
  }

  private void hideKeyboard() {
    if (getActivity() == null) {
      return;
    }

    InputMethodManager imm = (InputMethodManager) SdkEnvironment.appContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null && imm.isActive()) {
      // The money editor may be absent from some layouts, hence the null check.
      View view = findViewById(R.id.money_item_editor);
      if (view != null) {
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    }
  }

  @Override
  public void onLeave() {
    // Leaving this page counts as cancelling the whole recharge.
    RechargeManager.getInstance().onRechargeCancelled();
  }

  @Override
  protected void initViews() {
    // Stops before any view is bound when the SDK is not ready.
    if (RechargeManager.getInstance().abortIfNotReady(getActivity())) {
      return;
    }

    final ChannelVariant variant = GiabSdk.getInstance().getChannel();
    final ChannelSelectListener listener = new ChannelSelectListener() {

      @Override
      public void onChannelSelected(String code) {
        if (RechargeManager.getInstance().abortIfNotReady(getActivity())) {
          return;
        }

        // Update the selected channel and refresh the page.
        getOrderService().selectPayType(code);
        // The holder is rebuilt for the newly selected pay type and given this same listener, so
        // later selections keep working.
        variant.createHolderWithListener(getOrderService().payType, rootView, this).refresh();
      }
    };
    variant.createHolderWithListener(getOrderService().payType, rootView, listener).initPage(getActivity());

    setClickListenerById(R.id.iv_return, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goBack();
      }
    });

    setClickListenerById(R.id.btn_confirm, new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // The agreement is checked only when both containers are visible; if either is hidden,
        // confirm goes straight on.
        boolean needCheckProtocol = findViewById(R.id.container_iv_pay_protocol).getVisibility() == View.VISIBLE
            && findViewById(R.id.container_iv_protocol).getVisibility() == View.VISIBLE;
        // When the agreement is unticked, a toast quotes the protocol text, the keyboard is hidden
        // and no payment starts.
        if (needCheckProtocol && !((ImageView) findViewById(R.id.iv_pay_protocol)).isSelected()) {
          URLTextView protocol = (URLTextView) findViewById(R.id.tv_pay_protocol);
          ToastHelper.showToast(getString(R.string.channel_toast_agreement_formatter,
              protocol.getText()));
          hideKeyboard();
          return;
        }

        v.setClickable(false);
        v.postDelayed(new Runnable() {
          @Override
          public void run() {
            v.setClickable(true);
          }
        }, 500);

        // A non-null result means a special channel that needs card entry. For example, a special
        // pay type opens CardFragment, while any other type reaches startPay here.
        AbsFragment cardFragment = variant.createCardFragment(getOrderService().payType);
        if (cardFragment != null) {
          GiabActivity activity = (GiabActivity) getActivity();
          // A detached fragment has no activity, and then the tap does nothing.
          if (activity != null) {
            activity.showFragment(cardFragment, true);
          }
        } else {
          startPay();
        }
      }
    });
  }
}
