/*
 * Lists province names and highlights the one equal to selectedProvince with an indicator, a white
 * background and the primary text colour. The other rows get a light background and the secondary
 * text colour. setProvinces only stores the list, while setSelectedProvince also redraws.
 */
package com.m4399.renvania.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.renvania.R;

import java.util.List;

public class ProvinceAdapter extends RecyclerView.Adapter<ProvinceAdapter.ProvinceViewHolder> {

    private List<String> provinces;

    private Context context;

    /**
     * Compared with equals, so every row whose name matches is highlighted, and null matches no
     * row.
     */
    private String selectedProvince;

    public ProvinceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ProvinceViewHolder holder, int position) {
        String province = provinces.get(position);
        holder.nameText.setText(province);
        holder.indicatorView.setVisibility(province.equals(selectedProvince) ? View.VISIBLE : View.GONE);
        holder.itemView.setBackgroundResource(province.equals(selectedProvince) ? R.color.m4399youpai_white_color : R.color.m4399youpai_background_color_light);
        holder.nameText.setTextColor(province.equals(selectedProvince) ? context.getResources().getColor(R.color.m4399youpai_primary_color) : context.getResources().getColor(R.color.m4399youpai_text_secondary_color));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setProvinces is
        // called.
        return provinces == null ? 0 : provinces.size();
    }

    @Override
    public ProvinceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProvinceViewHolder(LayoutInflater.from(context).inflate(R.layout.m4399_view_province_item, parent, false));
    }

    /**
     * Stores the list without notifying, so a redraw must follow, for example through
     * setSelectedProvince.
     */
    public void setProvinces(List<String> provinces) {
        this.provinces = provinces;
    }

    public void setSelectedProvince(String selectedProvince) {
        this.selectedProvince = selectedProvince;
        notifyDataSetChanged();
    }

    class ProvinceViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View indicatorView;

        public ProvinceViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            indicatorView = itemView.findViewById(R.id.indicator);
        }
    }


}
