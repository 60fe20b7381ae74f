/*
 * Builds and binds the view for one payment channel, and keeps the single-selection rule across
 * its sibling views. When an item is clicked, it checks in order: whether the channel supports the
 * amount, then for the youbi item whether the balance is loaded and covers the order. If every
 * check passes, it clears selection on every sibling and reports the id to the listener. The youbi
 * item shows the balance in place of its name. It reads the balance at bind time, retries once
 * after a delay, and fetches it again on a click if it is still missing.
 */
package cn.m4399.giab.channel.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.giab.R;
import cn.m4399.giab.channel.ChannelFragment;
import cn.m4399.giab.core.GiabSdk;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.main.ThemeHelper;
import cn.m4399.giab.support.InternalResult;
import cn.m4399.giab.support.ResourceHelper;
import cn.m4399.giab.support.ResultCallback;
import cn.m4399.giab.support.SdkEnvironment;
import cn.m4399.giab.support.ToastHelper;
import cn.m4399.giab.support.network.NetworkImageView;

public class ChannelItemBox extends LinearLayout {
    private TextView nameView;
    private ChannelFragment.ChannelSelectListener listener;
    /**
     * Set by any successful balance read or fetch; until it is true, a click on the youbi item
     * fetches the balance instead of selecting.
     */
    private boolean balanceLoaded = false;

    public ChannelItemBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelItemBox(ViewGroup container, final ChannelItem item, ChannelFragment.ChannelSelectListener listener) {
        super(container.getContext());

        this.listener = listener;

        // Inflate item and do data binding
        ThemeHelper.createThemedInflater(getContext()).inflate(R.layout.channel_item, this);
        setupItemClick(container, item);
        bindTitle(item);
        bindIcon(item);
        updateBadge(item);
    }

    private void setupItemClick(final ViewGroup container, final ChannelItem item) {
        // The inner container, not this LinearLayout, carries the enabled, selected and alpha
        // state and the click handler.
        final RelativeLayout box = (RelativeLayout) findViewById(R.id.container_channel_item);
        // Set click listener if channel is vivid
        if (!item.inMtState) {
            // A channel that cannot take the amount stays clickable but is dimmed, so a click can
            // explain why with a toast.
            if (!item.supportMoney) {
                box.setAlpha(0.5f);
            }
            box.setEnabled(true);
            box.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 排除不支持的支付方式
                    if (!item.supportMoney) {
                        ToastHelper.showToast(R.string.channel_state_money_invalid);
                        return;
                    }

                    // 判断优币余额，若优币未加载，刷新余额
                    if (isYoubiItem(item)) {
                        // A first click before the balance is known only starts a refresh, so the
                        // user must click again after it arrives.
                        if (!balanceLoaded) {
                            refreshYoubiBalance();
                            return;
                        }

                        // 优币余额不足
                        if (GiabSdk.getInstance().getYoubiBalance() < RechargeManager.getInstance()
                                .getGiab()
                                .order()
                                .money()) {
                            ToastHelper.showToast(R.string.impl_youbi_not_affordable);
                            return;
                        }
                    }

                    // Walks the container's children from last to first and deselects each one's
                    // channel box, so only the clicked box ends up selected.
                    int count = container.getChildCount();
                    View selected;
                    while (count > 0) {
                        selected = container.getChildAt(count - 1)
                                .findViewById(R.id.container_channel_item);
                        // 跳过不含该布局的子 View
                        if (null == selected) {
                            --count;
                            continue;
                        }
                        selected.setSelected(false);
                        --count;
                    }

                    box.setSelected(true);
                    if (null != ChannelItemBox.this.listener) {
                        ChannelItemBox.this.listener.onChannelSelected(item.id);
                    }
                }
            });

            // The default selection applies only to channels that are not under maintenance, since
            // maintenance items skip this branch.
            if (item.defaultOne) {
                box.setSelected(true);
            }
        } else {
            // Channels under maintenance get no click listener and are disabled.
            box.setEnabled(false);
        }
    }

    private long getRefreshDelay() {
        // Delay in milliseconds before the one retry of the balance: 1200 on API 22 and above,
        // 3000 on older versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? 1200 : 3000;
    }

    private void refreshYoubiBalance() {
        // The name view shows a refreshing message until the callback replaces it with the balance
        // or a prompt to refresh again.
        nameView.setText(R.string.youbi_balance_in_refreshing);
        // Refresh and loading the latest data
        GiabSdk.getInstance().fetchBalance(new ResultCallback<Double>() {
            @Override
            public void onResult(InternalResult<Double> result) {
                if (result.isSuccess()) {
                    // Set before the text update, so the next click goes on to the affordability
                    // check.
                    balanceLoaded = true;
                    double youbi = result.getData();
                    setYoubiText(youbi);
                } else {
                    nameView.setText(R.string.youbi_balance_to_refresh);
                }
            }
        }, false);
    }

    private void updateBadge(final ChannelItem item) {
        TextView badge = (TextView) findViewById(R.id.tv_channel_badge);
        if (item.inMtState) {
            badge.setVisibility(VISIBLE);
            badge.setText(R.string.channel_state_badge_in_mt);
        } else {
            badge.setVisibility(GONE);
        }
    }

    private void setYoubiText(double youbi) {
        String youbiInfo = ResourceHelper.getString(R.string.youbi_balance_formatter, youbi);
        // 过长时，缩小字号
        if (youbiInfo.length() >= 7) {
            // A formatted string of 7 or more characters drops to 12sp. One of 5 or 6 drops to
            // 13sp. A shorter one keeps the size set by the layout.
            nameView.setTextSize(12);
        } else if (youbiInfo.length() >= 5) {
            nameView.setTextSize(13);
        }
        nameView.setText(youbiInfo);
    }

    private void bindIcon(ChannelItem item) {
        NetworkImageView ico = (NetworkImageView) findViewById(R.id.iv_channel_ico);
        ico.setDefaultImageResId(R.drawable.channel_item_ico_placeholder);
        ico.setImageUrl(item.iconUrl, SdkEnvironment.getHttpStack());
        // 维护中的支付渠道，淡化图标
        if (item.inMtState) {
            ico.setAlpha(0.5f);
        }
    }

    private void bindTitle(final ChannelItem item) {
        nameView = (TextView) findViewById(R.id.tv_channel_name);
        if (isYoubiItem(item)) {
            nameView.setText(R.string.youbi_balance_in_refreshing);
            double youbi = GiabSdk.getInstance().getYoubiBalance();
            // 优币已获取，直接更新，否则延时后再读取
            if (youbi > -1) {
                balanceLoaded = true;
                setYoubiText(youbi);
            } else {
                // A single delayed retry. If the balance is still missing, the view shows a
                // prompt, and a later click fetches the balance.
                nameView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        double youbi = GiabSdk.getInstance().getYoubiBalance();
                        if (youbi > -1) {
                            balanceLoaded = true;
                            setYoubiText(youbi);
                        } else {
                            nameView.setText(R.string.youbi_balance_to_refresh);
                        }
                    }
                }, getRefreshDelay());
            }
        } else {
            nameView.setText(item.name);
            // Names of 5 or more characters are drawn at 12sp so they fit the item.
            if (item.name.length() >= 5) {
                nameView.setTextSize(12);
            }
        }
    }

    private boolean isYoubiItem(ChannelItem item) {
        // The channel with id "0" is the one treated as youbi throughout this class.
        return item.id.equals("0");
    }
}
