/*
 * Lists banks by name in one shared row layout and shows a check icon only on the row whose bank
 * name equals selectedName; a null selectedName marks no row.
 */
package com.m4399.renvania.adapters;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.ListViewHolder;
import com.m4399.renvania.adapter.base.SimpleListAdapter;
import com.m4399.renvania.entity.Bank;

public class BankAdapter extends SimpleListAdapter<Bank> {

    private String selectedName;


    /**
     * Nothing is redrawn here, so the check mark moves only when rows are next bound.
     */
    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    @Override
    protected void bindItemView(ListViewHolder holder, Bank itemData, int position) {
        holder.setText4(R.id.tv_bank_name, itemData.getName())
                .setVisible(R.id.iv_selected, itemData.getName().equals(selectedName));
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.m4399_layout_bank_item;
    }
}
