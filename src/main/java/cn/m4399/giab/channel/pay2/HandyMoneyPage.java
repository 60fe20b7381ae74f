/*
 * Lets the user pick the amount from the preset options that MoneyPage builds, shown in a grid
 * without a free-entry cell. Each cell is a MoneyItemBox. Tapping one calls selectMoney, which
 * writes the amount into the order, and the cell whose value equals the order money is drawn as
 * selected. The confirm button reads next step.
 */
package cn.m4399.giab.channel.pay2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import cn.m4399.giab.R;
import cn.m4399.giab.channel.ChannelFragment;
import cn.m4399.giab.channel.widget.MoneyItemBox;

public class HandyMoneyPage extends MoneyPage {

    public HandyMoneyPage(View rootView, ChannelFragment.ChannelSelectListener listener) {
        super(rootView, listener);
    }

    @Override
    public int getConfirmTextResId() {
        return R.string.action_next_step;
    }

    @Override
    protected void bindOptionGrid() {
        // The grid may be absent from the layout. When it is present, its old children are dropped
        // before a fresh adapter is attached, so options rebuilt on refresh replace the previous
        // cells.
        GridView grid = (GridView) findViewById(R.id.grid_handy_money);
        if (grid == null) {
            return;
        }
        grid.removeAllViewsInLayout();

        HandyMoneyAdapter adapter = new HandyMoneyAdapter();
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private class HandyMoneyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled view is rebound to the new position instead of being recreated, and it
            // keeps the listener it was created with.
            if (view == null) {
                view = new MoneyItemBox(parent, options.get(position), position,
                        new MoneyItemBox.OnItemSelectListener() {
                            @Override
                            public void onItemSelected(int position) {
                                selectMoney(options.get(position).value);
                            }
                        });
            } else {
                ((MoneyItemBox) view).bind(position, options.get(position));
            }

            if (isSelectedItem(position)) {
                view.findViewById(R.id.container_money_box)
                        .setSelected(true);
            }

            return view;
        }

        boolean isSelectedItem(int position) {
            // The bounds check makes a stale position, left over after the options shrink, read as
            // unselected.
            return position < options.size()
                    && options.get(position).value == getOrder().money;
        }
    }
}
