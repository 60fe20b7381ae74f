/*
 * Card entry page: the confirm button copies the card serial and cipher fields into order extras
 * "kastr" and "kapwd", then starts the payment through AbsPayFragment.startPay. The page holder
 * comes from the current channel variant, and the soft keyboard is hidden when the view is torn
 * down.
 */
package cn.m4399.giab.channel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.m4399.giab.R;
import cn.m4399.giab.channel.pay2.ChannelPage;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.support.SdkEnvironment;

public class CardFragment extends AbsPayFragment {

  /**
   * Uses the application context, so it needs no live activity window; the early return skips it
   * once the fragment is detached.
   */
  private void hideKeyboard() {
    if (getActivity() == null) {
      return;
    }

    InputMethodManager imm = (InputMethodManager) SdkEnvironment.appContext().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    if (imm != null && imm.isActive()) {
      // Both fields get a hide call because either one may hold the keyboard focus.
      imm.hideSoftInputFromWindow(findViewById(R.id.edt_card_serial).getWindowToken(), 0);
      imm.hideSoftInputFromWindow(findViewById(R.id.edt_card_cipher).getWindowToken(), 0);
    }
  }

  @Override
  protected void initViews() {
    ChannelPage holder = GiabSdk.getInstance().getChannel().createHolder(rootView);
    holder.initPage(getActivity());

    setClickListenerById(R.id.iv_return, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goBack();
      }
    });

    final EditText serialEdit = (EditText) findViewById(R.id.edt_card_serial);
    final EditText cipherEdit = (EditText) findViewById(R.id.edt_card_cipher);
    setClickListenerById(R.id.btn_confirm, new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // The button is disabled for 500 ms so that quick repeat taps do not call startPay twice
        // in that window.
        v.setClickable(false);
        v.postDelayed(new Runnable() {
          @Override
          public void run() {
            v.setClickable(true);
          }
        }, 500);
        // The extras are set on the order service before startPay runs, and again on every
        // confirm.
        getOrderService().addExtra("kastr", serialEdit.getText().toString())
            .addExtra("kapwd", cipherEdit.getText().toString());
        startPay();
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    hideKeyboard();
  }
}
