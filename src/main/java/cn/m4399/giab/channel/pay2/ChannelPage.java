/*
 * Base helper behind the payment page views, built around a root view and a channel selection
 * listener. initPage fills in the user name, builds the channel grid, binds the order description
 * and payment protocol, sets the confirm button text from the subclass, and wires keyboard
 * handling. Channel data comes from the PayConfig that GiabSdk holds and the order comes from
 * RechargeManager. The two factories return the default and the compact concrete pages.
 */
package cn.m4399.giab.channel.pay2;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.m4399.giab.R;
import cn.m4399.giab.api.Giab;
import cn.m4399.giab.channel.ChannelFragment;
import cn.m4399.giab.channel.ChannelVariant;
import cn.m4399.giab.channel.config.PayChannel;
import cn.m4399.giab.channel.config.PayConfig;
import cn.m4399.giab.channel.widget.ChannelItem;
import cn.m4399.giab.channel.widget.ChannelItemBox;
import cn.m4399.giab.component.fragment.HtmlFragment;
import cn.m4399.giab.component.widget.URLTextView;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.main.GiabPrefs;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.order.OrderPricer;
import cn.m4399.giab.order.PayParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base View helper for the payment page, all the pages must inherit from this class.
 */
public abstract class ChannelPage {
    protected final ChannelFragment.ChannelSelectListener selection;
    protected final View rootView;
    protected final OrderPricer orderHolder = new OrderPricer();
    /**
     * Set by populateChannels. The grid adapter reads it directly, so it must be filled before the
     * adapter is attached.
     */
    protected List<ChannelItem> items;

    public ChannelPage(View contentView, ChannelFragment.ChannelSelectListener selection) {
        this.rootView = contentView;
        this.selection = selection;
    }

    /**
     * Keeps the config channels, already in rank order, for which the current ChannelVariant
     * reports support under the app union. It wraps each one with the order's current pay type and
     * then sorts by ChannelItem's own ordering. The adapter is replaced only when the layout has a
     * channel_grid.
     */
    private void populateChannels() {
        List<PayChannel> channels = getPayConfig().channels;
        items = new ArrayList<>();
        ChannelVariant channel = GiabSdk.getInstance().getChannel();
        String union = getPayConfig().appUnion;
        for (int i = 0; i < channels.size(); ++i) {
            PayChannel c = channels.get(i);
            if (channel.isSupported(union, c.id)) {
                items.add(new ChannelItem(c, getOrder().payType));
            }
        }

        Collections.sort(items);

        GridView grid = (GridView) findViewById(R.id.channel_grid);
        if (grid != null) {
            // Clears child views laid out for a previous adapter before the new one is attached.
            grid.removeAllViewsInLayout();
            grid.setAdapter(new ChannelAdapter());
        }
    }

    public static ChannelPage createDefaultPage(View contentView) {
        return new ConfirmPayPage(contentView);
    }

    public static ChannelPage createCompactPage(View contentView) {
        return new PadPayPage(contentView);
    }

    protected Giab getGiab() {
        return RechargeManager.getInstance().getGiab();
    }

    public void refresh() {
        updateConfirmButton();
    }

    /**
     * Does nothing when the layout lacks the adaptive scroll view. Otherwise it switches the
     * window to resize mode and, on every global layout, scrolls the content down once a soft
     * keyboard appears.
     */
    protected final void adjustForSoftInput(final Activity activity) {
        final View mainScrollView = findViewById(R.id.container_adaptive_scrollview);
        if (mainScrollView == null) {
            return;
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mainScrollView.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Smallest hidden height observed so far, or -1 before the first layout. It
                    // lives in the listener so that a persistent bottom inset is not taken for a
                    // keyboard.
                    private int baseHeight = -1;

                    @Override
                    public void onGlobalLayout() {
                        View decorView = activity.getWindow().getDecorView();
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = decorView.getRootView().getHeight();
                        // Height hidden below the visible frame, less the smallest such height
                        // seen so far (for example a navigation bar). For example, root 1920 and
                        // visible bottom 1200 give 720. It is zero when no keyboard is up.
                        int hiddenHeight = screenHeight - r.bottom;
                        if (baseHeight < 0 || hiddenHeight < baseHeight) {
                            baseHeight = hiddenHeight;
                        }
                        // Example: the first layout hides 144 px, which sets the base; a later
                        // layout hiding 864 px gives 720 > 0 and triggers the scroll.
                        int keypadHeight = hiddenHeight - baseHeight;

                        if (keypadHeight > 0) {
                            View view = findViewById(R.id.container_adaptive_scrollview);
                            // Scrolls 1000 px down, which ScrollView clamps to its content end, so
                            // the bottom of the form stays visible above the keyboard.
                            if (view instanceof ScrollView) {
                                ((ScrollView) view).smoothScrollBy(0, 1000);
                            }
                        }
                    }
                });
    }

    protected final void updateUserName() {
        // The layout must contain tv_user_name, because unlike setTextById there is no null check
        // here.
        TextView textView = findViewById(R.id.tv_user_name);
        textView.setText(getGiab().user().name());
    }

    protected final void updateConfirmButton() {
        // Each call re-enables the button and resets its text from the subclass's resource.
        TextView button = findViewById(R.id.btn_confirm);
        button.setText(getConfirmTextResId());
        button.setEnabled(true);
    }

    protected PayParams getOrder() {
        return RechargeManager.getInstance().getRechargeOrder();
    }

    protected abstract int getConfirmTextResId();

    protected PayChannel getSelectedChannel() {
        // Returns null when the order's pay type is not among the configured channels.
        return getPayConfig().findChannel(getOrder().payType);
    }

    protected void bindDescAndProtocol(FragmentActivity activity) {
        String desc = RechargeManager.getInstance().getGiab().order().description();

        boolean haveDesc = !TextUtils.isEmpty(desc);
        TextView tvGoods = findViewById(R.id.tv_order_desc);

        if (haveDesc) {
            tvGoods.setText(desc);
        } else {
            tvGoods.setVisibility(View.GONE);
        }

        final PayConfig payConfig = getPayConfig();
        // haveProtocol only checks that a link exists; showing the protocol row also needs
        // showPayProtocol.
        final boolean haveProtocol = !TextUtils.isEmpty(payConfig.protocolLink);
        if (getGiab().config().showPayProtocol() && haveProtocol) {
            // The stored agreement state sets the checkbox icon. When the server marks the
            // protocol as pre-checked, the checkbox row is hidden instead.
            boolean checked = GiabPrefs.isProtocolChecked(false);
            final ImageView ivPayProtocol = findViewById(R.id.iv_pay_protocol);
            ivPayProtocol.setSelected(checked);
            ViewGroup protocolLayout = findViewById(R.id.container_iv_protocol);
            if (!payConfig.protocolChecked) {
                protocolLayout.setVisibility(View.VISIBLE);
                protocolLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the icon and writes the new state to GiabPrefs.
                        boolean checked = ivPayProtocol.isSelected();
                        ivPayProtocol.setSelected(!checked);
                        GiabPrefs.setProtocolChecked(!checked);
                    }
                });
            } else {
                protocolLayout.setVisibility(View.GONE);
            }

            final URLTextView tvPayProtocol = findViewById(R.id.tv_pay_protocol);
            // The link text is rendered as HTML. A click on a URL inside it opens that URL in an
            // HtmlFragment titled with the protocol name, and empty URLs are ignored.
            tvPayProtocol.setViewHtmlText(payConfig.protocolLink);
            tvPayProtocol.setEnablePressStatus(true);
            tvPayProtocol.setTextClickListener(
                    new URLTextView.TextClickListener() {
                        @Override
                        public void onUrlClick(String url, String text) {
                            if (!TextUtils.isEmpty(url)) {
                                HtmlFragment.newBuilder()
                                        .setEntryUrl(url)
                                        .setTitle(payConfig.protocolName)
                                        .show(activity);
                            }
                        }
                    });
        } else {
            setViewVisible(R.id.container_iv_pay_protocol, false);
        }

        // The extra-text block is hidden only when there is neither a description nor a protocol
        // link, whatever showPayProtocol says.
        if (!haveDesc && !haveProtocol) {
            setViewVisible(R.id.giab_container_extra_text, false);
        }
    }

    protected final <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected PayConfig getPayConfig() {
        return GiabSdk.getInstance().getPayConfig();
    }

    protected final void setViewVisible(int id, boolean isVisibility) {
        // Ids missing from the layout are ignored.
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The steps run in this order on each call. populateChannels replaces items and the grid
     * adapter every time, and updateConfirmButton asks the subclass for its text.
     */
    public void initPage(FragmentActivity activity) {
        updateUserName();
        populateChannels();
        bindDescAndProtocol(activity);
        updateConfirmButton();
        adjustForSoftInput(activity);
    }

    protected final void setTextById(int id, CharSequence text) {
        TextView tv = rootView.findViewById(id);
        if (tv != null) {
            tv.setText(text);
        }
    }

    /**
     * Adapter over items in their sorted order; every item id is 0.
     */
    private class ChannelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelItem item = items.get(position);
            // Reuses a recycled view only when its tag under channel_grid is this same item.
            // Otherwise it builds a new ChannelItemBox bound to the selection listener.
            if (convertView == null || convertView.getTag(R.id.channel_grid) != item) {
                convertView = new ChannelItemBox(parent, item, selection);
                convertView.setTag(R.id.channel_grid, item);
            }
            convertView.setEnabled(false);
            return convertView;
        }
    }
}
