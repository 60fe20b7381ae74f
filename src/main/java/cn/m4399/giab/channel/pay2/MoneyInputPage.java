/*
 * Combines the preset amount grid with a free-entry cell, an EditableMoneyItemBox placed as the
 * grid's last item. Picking a preset writes it into the order and enables confirm. Focusing the
 * entry cell clears the grid highlight. MoneyTextWatcher checks typed text on every edit against
 * the channel's minimum and maximum, then updates the order money, the converted value in the
 * entry cell and the confirm button's enabled state. The activity kept from initPage serves the
 * readiness check on preset taps.
 */
package cn.m4399.giab.channel.pay2;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.giab.R;
import cn.m4399.giab.channel.ChannelFragment;
import cn.m4399.giab.channel.widget.EditableMoneyItemBox;
import cn.m4399.giab.channel.widget.MoneyItemBox;
import cn.m4399.giab.main.RechargeManager;
import cn.m4399.giab.support.Values;
import cn.m4399.giab.support.ResourceHelper;
import cn.m4399.giab.support.ToastHelper;

public class MoneyInputPage extends MoneyPage {
    protected final TextView confirmButton;
    /**
     * A single instance lives for the page's lifetime, and the adapter returns this same object
     * for the last position after every grid rebuild.
     */
    private final EditableMoneyItemBox moneyKeypad;
    private FragmentActivity activity;

    public MoneyInputPage(View rootView, ChannelFragment.ChannelSelectListener listener) {
        super(rootView, listener);

        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        moneyKeypad = new EditableMoneyItemBox(rootView.getContext(), new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean gotFocus) {
                // 输入金额获得焦点时，清空之前的所有选择
                if (gotFocus) {
                    // Once the entry cell has focus the preset no longer applies, so the
                    // highlights are cleared and the shown value drops to that of 0.
                    clearSelection();
                    moneyKeypad.setEqualCurrency(0, getOrder().payType);
                }
            }
        }, new MoneyTextWatcher());
    }

    // 清空选择，以便重新选择，或者不选择
    private void clearSelection() {
        // Walks only the grid's current child views; cells that are not laid out get their
        // selection from getView, which reads the order money.
        GridView grid = (GridView) findViewById(R.id.grid_handy_money);
        int childCount = grid.getChildCount();

        for (int i = 0; i < childCount; i++) {
            LinearLayout container = (LinearLayout) grid.getChildAt(i)
                    .findViewById(R.id.container_money_box);
            if (container != null) {
                container.setSelected(false);
            }
        }
    }

    @Override
    public int getConfirmTextResId() {
        return R.string.action_confirm_pay;
    }

    @Override
    protected void bindOptionGrid() {
        GridView grid = (GridView) findViewById(R.id.grid_handy_money);
        if (grid == null) {
            return;
        }
        grid.removeAllViewsInLayout();

        MoneyGridAdapter adapter = new MoneyGridAdapter();
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initPage(FragmentActivity activity) {
        super.initPage(activity);
        this.activity = activity;
    }

    private class MoneyGridAdapter extends BaseAdapter {
        /**
         * Two view types stop the grid from recycling the entry cell as a preset cell or the
         * reverse. Type 1 is the extra last position, index options.size().
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == options.size() ? 1 : 0;
        }

        @Override
        public int getCount() {
            return options.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < options.size() ? options.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            int type = getItemViewType(position);
            if (view == null) {
                if (type == 1) {
                    // For the last position, the page's single keypad view is returned instead of
                    // a new cell.
                    view = moneyKeypad;
                } else {
                    view = new MoneyItemBox(parent, options.get(position), position,
                            new MoneyItemBox.OnItemSelectListener() {
                                @Override
                                public void onItemSelected(int position) {
                                    // The tap is dropped before any state changes when the
                                    // recharge manager is not ready for this activity.
                                    if (RechargeManager.getInstance().abortIfNotReady(activity)) {
                                        return;
                                    }

                                    selectMoney(options.get(position).value);

                                    if (!confirmButton.isEnabled()) {
                                        confirmButton.setEnabled(true);
                                    }

                                    moneyKeypad.showHint();
                                }
                            });
                }
            } else if (type == 0) {
                ((MoneyItemBox) view).bind(position, options.get(position));
            }

            if (isSelectedItem(position)) {
                view.findViewById(R.id.container_money_box).setSelected(true);
            }

            return view;
        }

        boolean isSelectedItem(int position) {
            // Also guards against a null order; the entry cell's index is never reported as
            // selected.
            return position < options.size()
                    && getOrder() != null
                    && getOrder().money == options.get(position).value;
        }
    }

    private class MoneyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String money = s.toString();
            // Example with minimum 10 and maximum 1000: typing '05' deletes the zero, and the edit
            // re-enters this method with '5', which is below the minimum, so confirm is disabled
            // with a toast. '1001' loses its last digit and re-enters as '100', which enables
            // confirm. A lone '0' is deleted to empty, which resets the money to 0, and only that
            // case toasts here.
            if (money.length() == 0) {
                selectMoney(0);
                clearSelection();
                moneyKeypad.setEqualCurrency(0, getOrder().payType);
                confirmButton.setEnabled(false);
            } else if (money.startsWith("0")) {
                s.delete(0, 1); // 防止首位数字是“0”
                if ("0".equals(money)) { // 防止重复显示提示
                    showAmountError();
                }
            } else if (Values.parseInt(money, 0) > getMaxAmount()) {
                s.delete(s.length() - 1, s.length());
                ToastHelper.showToast(ResourceHelper.getString(R.string.money_error_formatter,
                        getMinAmount(), getMaxAmount()));
            } else {
                int currencyAmount = Values.parseInt(money, 0);
                // The highlight is cleared only when the typed amount differs from the order
                // money, so retyping a selected preset's amount keeps its cell marked.
                if (currencyAmount != getOrder().money) {
                    selectMoney(currencyAmount);
                    clearSelection();
                }
                moneyKeypad.setEqualCurrency(currencyAmount, getOrder().payType);

                if (currencyAmount < getMinAmount() || currencyAmount > getMaxAmount()) {
                    showAmountError();
                } else {
                    confirmButton.setEnabled(true);
                }
            }
        }

        private void showAmountError() {
            confirmButton.setEnabled(false);
            ToastHelper.showToast(ResourceHelper.getString(R.string.money_error_formatter,
                    getMinAmount(), getMaxAmount()));
        }
    }
}
