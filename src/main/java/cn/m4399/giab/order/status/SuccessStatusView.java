/*
 * Fills the success screen with the paid amount in converted currency and a redirect button. The
 * button's label and action come from the config's redirect if it is usable. Otherwise a default
 * finishes the activity. This screen has no warm tips, so fillWarmTips does nothing.
 */
package cn.m4399.giab.order.status;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.m4399.giab.R;
import cn.m4399.giab.api.GiabConfig;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.main.ThemeHelper;
import cn.m4399.giab.order.PayParams;
import cn.m4399.giab.order.OrderPricer;
import cn.m4399.giab.support.Checks;
import cn.m4399.giab.support.ResourceHelper;
import cn.m4399.giab.support.ToastHelper;

class SuccessStatusView implements StatusView {

    private GiabConfig.Redirect buildRedirect() {
        // Default: return to host 呼起
        GiabConfig.Redirect redirect = new GiabConfig.Redirect()
                .name(ResourceHelper.getString(R.string.giab_action_return))
                .executable(new GiabConfig.Executable() {
                    @Override
                    public void execute(Activity context) {
                        context.finish();
                    }
                });
        // May customized by host 呼起.
        GiabConfig.Redirect customized = RechargeManager.getInstance().getGiab().config()
                .redirect();
        // A custom redirect replaces the default only if it has a non-empty name and either an
        // executable or an intent that can be resolved.
        if (customized != null && !TextUtils.isEmpty(customized.name())
                && (customized.executable() != null || (customized.intent() != null
                && Checks.canResolve(customized.intent()))))
            redirect = customized;

        return redirect;
    }

    private void bindRedirect(final Activity context, View view) {
        TextView actionReturn = (TextView) view.findViewById(R.id.btn_redirect);

        final GiabConfig.Redirect redirect = buildRedirect();

        // Jump to the custom action.
        actionReturn.setText(redirect.name());
        actionReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent and the executable are tried in turn, so a redirect with both starts
                // the intent and then runs the executable.
                Intent intent = redirect.intent();
                if (intent != null) {
                    // Resolution is checked again at click time, since buildRedirect skips the
                    // intent check when an executable is set.
                    if (Checks.canResolve(intent)) {
                        try {
                            ThemeHelper.startActivity(context, intent);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            ToastHelper.showToast(R.string.status_warning_intent_not_supported);
                        }
                    } else {
                        ToastHelper.showToast(R.string.status_warning_intent_not_supported);
                    }
                }
                if (redirect.executable() != null) {
                    redirect.executable().execute(context);
                }
            }
        });
    }

    private void bindCurrency(View view) {
        PayParams payParams = RechargeManager.getInstance().getRechargeOrder();

        // for order with currency equalization
        OrderPricer pricer = new OrderPricer();
        // The converted price with its unit is placed into the formatter string.
        String equaledPriceWithUnit = pricer.describeWithUnit(payParams.money, payParams.payType);
        ((TextView) view.findViewById(R.id.order_equal_currency))
                .setText(ResourceHelper.getString(R.string.status_equal_currency_formatter,
                        equaledPriceWithUnit));
    }

    @Override
    public void bindView(Activity context, View view) {
        // Unlike the abnormal view, the root view is not kept, since nothing later reads it.
        bindCurrency(view);
        bindRedirect(context, view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.status_fragment_success;
    }

    @Override
    public void fillWarmTips(final FragmentActivity context) {
        // Do nothing.
    }

}
