/*
 * Shows one fixed amount option and keeps a single selection among the option views in its parent.
 * The constructor inflates the layout and binds the item. A click clears selection on every
 * sibling's money box, selects this one and reports the stored position to the listener. Calling
 * bind again reuses the view for a different item and position.
 */
package cn.m4399.giab.channel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.giab.R;
import cn.m4399.giab.main.ThemeHelper;

public class MoneyItemBox extends LinearLayout {
    private ViewGroup parentBox;
    /**
     * Set on each bind, so a click reports the position from the latest bind.
     */
    private int position;
    private OnItemSelectListener listener;

    public interface OnItemSelectListener {
        void onItemSelected(final int position);
    }

    public MoneyItemBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoneyItemBox(ViewGroup parent, MoneyItem item, int position, OnItemSelectListener listener) {
        super(parent.getContext());
        this.parentBox = parent;
        this.listener = listener;

        ThemeHelper.createThemedInflater(getContext()).inflate(R.layout.money_item_normal, this);
        bind(position, item);
        setupClick();
    }

    /**
     * The two text views are optional in the layout and are skipped if absent, but the money box
     * container must exist.
     */
    public void bind(int position, MoneyItem item) {
        this.position = position;

        TextView handyMoneyView = (TextView) findViewById(R.id.money_item_handy_money);
        if (null != handyMoneyView) {
            handyMoneyView.setText(String.valueOf(item.value));
        }
        TextView equCurrencyView = (TextView) findViewById(R.id.money_item_equ_currency);
        if (null != equCurrencyView) {
            equCurrencyView.setText(item.currency);
        }

        View box = findViewById(R.id.container_money_box);
        // A disabled box is shown as unavailable by its layout state; the click handler itself
        // does not check this flag.
        box.setEnabled(item.enabled);
    }

    private void setupClick() {
        final LinearLayout box = (LinearLayout) findViewById(R.id.container_money_box);
        box.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = parentBox.getChildCount();
                View selected;
                // Walks the parent's children from last to first and deselects each money box,
                // skipping children without one, before selecting this box.
                while (count > 0) {
                    selected = parentBox.getChildAt(count - 1)
                            .findViewById(R.id.container_money_box);
                    // 跳过不含该布局的子 View
                    if (null == selected) {
                        --count;
                        continue;
                    }
                    selected.setSelected(false);
                    --count;
                }
                box.setSelected(true);
                if (null != listener) {
                    listener.onItemSelected(position);
                }
            }
        });
    }
}
