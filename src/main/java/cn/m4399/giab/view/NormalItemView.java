/*
 * Selectable money-amount item built for a container of sibling items. It inflates a themed layout
 * and fills it from a MoneyItem's amount, purchase text and enabled flag. On click, it clears the
 * selected state on every sibling's item layout, selects its own, and reports its stored position
 * to the listener.
 */
package cn.m4399.giab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.giab.control.theme.ThemeInflater;
import lib.giab.support.R;

public class NormalItemView extends LinearLayout {

    /**
     * The parent whose children are deselected on click; only the four-argument constructor sets
     * it and wires the click listener.
     */
    private ViewGroup container;
    private OnMoneyItemSelectedListener listener;
    private int position;

    public NormalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalItemView(ViewGroup container, MoneyItem item, int position, OnMoneyItemSelectedListener listener) {
        super(container.getContext());

        this.container = container;
        this.listener = listener;

        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
        // Themed inflater
        layoutInflater = ThemeInflater.wrap(layoutInflater, container.getContext());

        layoutInflater.inflate(R.layout.m4399_gdui_ll_normal_money_item, this);

        bind(position, item);
        setupClickListener();
    }

    /**
     * Can be called again to reuse the view for another item; it updates the position that the
     * click listener reports.
     */
    public void bind(int position, MoneyItem item) {
        this.position = position;

        TextView dollar = (TextView) findViewById(R.id.m4399_gdui_tv_order_money_amount);
        if (dollar != null) {
            dollar.setText(String.valueOf(item.getAmount()));
        }

        TextView purchase = (TextView) findViewById(R.id.m4399_gdui_tv_order_purchase);
        if (purchase != null) {
            purchase.setText(item.getPurchaseText());
        }

        // A disabled item layout receives touches but does not fire its click listener, so it
        // cannot be selected.
        findViewById(R.id.m4399_gdui_ll_money_item).setEnabled(item.isEnabled());
    }

    private void setupClickListener() {
        final LinearLayout moneyItem = (LinearLayout) findViewById(R.id.m4399_gdui_ll_money_item);
        moneyItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Walks children from last to first, e.g. with 3 children i runs 3, 2, 1 for
                // indices 2, 1, 0; this view is deselected too and reselected just below.
                for (int i = container.getChildCount(); i > 0; --i) {
                    View view = container.getChildAt(i - 1).findViewById(R.id.m4399_gdui_ll_money_item);
                    if (view != null) {
                        view.setSelected(false);
                    }
                }
                moneyItem.setSelected(true);
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }
}
