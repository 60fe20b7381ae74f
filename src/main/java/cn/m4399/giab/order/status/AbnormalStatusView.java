/*
 * Fills the status screen used for every order that is not status 0. It shows a processing or
 * failed icon, the status subject and details, the user name, the order amount and id, and a
 * converted price. bindView stores the root view and fills it from RechargeManager's shared order
 * status and recharge order. fillWarmTips later reads that same stored view, so it must run after
 * bindView. The tip list is built once the status loader has answered, so it shows the server's
 * tips, help URL and hotline, or the local defaults if the request failed.
 */
package cn.m4399.giab.order.status;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.giab.R;
import cn.m4399.giab.api.GiabUser;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.main.ThemeHelper;
import cn.m4399.giab.order.PayParams;
import cn.m4399.giab.order.OrderPricer;
import cn.m4399.giab.support.ResourceHelper;

class AbnormalStatusView implements StatusView {

    /**
     * Root view given to bindView, kept so fillWarmTips can find the tips container later.
     */
    View view;

    private void bindUser() {
        GiabUser user = RechargeManager.getInstance().getGiab().user();
        ((TextView) view.findViewById(R.id.tv_user_name)).setText(user.name());
    }

    private void bindStatus() {
        OrderStatus orderStatus = RechargeManager.getInstance().getOrderStatus();

        // Only status 2 gets the processing icon; 1, 3, 4 and any other value get the failed icon.
        int iconRes = orderStatus.status == 2 ? R.drawable.status_iv_indicator_processing
                : R.drawable.status_iv_indicator_failed;
        ((ImageView) view.findViewById(R.id.status_ico)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.status_subject)).setText(orderStatus.subject);
        ((TextView) view.findViewById(R.id.status_details)).setText(orderStatus.details);
    }

    private void bindOrder() {
        PayParams payParams = RechargeManager.getInstance().getRechargeOrder();

        TextView assign = (TextView) view.findViewById(R.id.order_assign);
        assign.setText(ResourceHelper.getString(R.string.order_assign_pretty_formatter,
                payParams.money));

        TextView giabOrderId = (TextView) view.findViewById(R.id.giab_order_id);
        if (!TextUtils.isEmpty(payParams.payExtra)) {
            giabOrderId.setText(payParams.payExtra);
        } else {
            // Without a payExtra the whole order-id row is hidden rather than shown blank.
            view.findViewById(R.id.container_order_id).setVisibility(View.GONE);
        }

        // for order with currency equalization
        String equaledPrice = new OrderPricer().describe(payParams.money, payParams.payType);
        ((TextView) view.findViewById(R.id.order_equal_commodity)).setText(equaledPrice);
    }

    @Override
    public void bindView(Activity context, View view) {
        this.view = view;

        bindStatus();
        bindUser();
        bindOrder();
    }

    @Override
    public int getLayoutId() {
        return R.layout.status_fragment_abnormal;
    }

    @Override
    public void fillWarmTips(final FragmentActivity context) {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.container_warm_tips);
        LinearLayout.LayoutParams sharedParams;
        sharedParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object with bottom spacing is shared by each added item, so every row is
        // spaced the same.
        sharedParams.setMargins(0, 0, 0,
                ResourceHelper.getDimenPixelOffset(R.dimen.warm_tips_item_spacing));

        OrderStatus orderStatus = RechargeManager.getInstance().getOrderStatus();
        String[] warmTips = orderStatus.warmTips;
        LayoutInflater inflater = ThemeHelper.createThemedInflater(context);
        // Tips are added in array order; an empty array adds none, and the help and hotline items
        // are then numbered 1 and 2.
        for (String tip : warmTips) {
            TextView textView = (TextView) inflater.inflate(R.layout.status_warmtips_item, container,
                    false);
            textView.setText(tip);
            container.addView(textView, sharedParams);
        }

        // Add extra items - help url.
        String prefix = ResourceHelper.getString(R.string.status_prefix_help_url, warmTips.length +
                1);
        // The two extra items continue the tips' numbering: with three tips, the help URL prefix
        // is formatted with 4 and the hotline prefix with 5.
        container.addView(new HelpUrlView(context, prefix, orderStatus.helpUrl), sharedParams);

        // Add extra items - hot line.
        prefix = ResourceHelper.getString(R.string.status_prefix_hotline, warmTips.length + 2);
        container.addView(new HotlineView(context, prefix, orderStatus.hotline), sharedParams);
    }

}
