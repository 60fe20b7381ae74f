/*
 * Shows a list of bank names and puts a check icon on the one whose text equals the selected name.
 * The caller supplies the names with setItems and moves the mark with setSelected, which rebinds
 * every row. The selection is matched by string content, not by position.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.renvania.R;

import java.util.List;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.BankViewHolder> {
    private Context context;

    private List<String> items;
    /**
     * Compared with equals against each row's text, so every row with the same text is marked.
     * While this is null, no row shows the icon.
     */
    private String selected;

    public BankListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        String text = items.get(position);
        holder.nameText.setText(text);
        holder.selectedIcon.setVisibility(text.equals(selected) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setItems is
        // called.
        return items == null ? 0 : items.size();
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.m4399_layout_bank_item, parent, false);
        return new BankViewHolder(itemView);
    }

    /**
     * This does not notify the RecyclerView. The new list shows up on the next refresh, for
     * example the one setSelected triggers.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setSelected(String name) {
        this.selected = name;
        notifyDataSetChanged();
    }

    class BankViewHolder extends RecyclerView.ViewHolder {

        ImageView selectedIcon;
        TextView nameText;

        public BankViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_bank_name);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
    }
}
