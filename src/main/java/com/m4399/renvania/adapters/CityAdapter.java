/*
 * Lists city names in a RecyclerView and shows a check icon on the row whose name equals the
 * selected city. Names are set without a refresh, while changing the selection redraws every row.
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

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder>{
    private List<String> cityNames;
    private String selectedCity;
    private Context context;

    public CityAdapter(Context context){
        this.context = context;
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        String cityName = cityNames.get(position);
        holder.nameText.setText(cityName);
        // The comparison is an exact string match. A null selection matches no row, so every check
        // icon is hidden.
        holder.selectedIcon.setVisibility(cityName.equals(selectedCity) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be attached before the names are
        // set.
        return cityNames == null ? 0 : cityNames.size();
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.m4399_view_city_item,parent,false));
    }

    /**
     * Does not notify the adapter, so the caller must refresh it or set the names before the first
     * layout.
     */
    public void setCityNames(List<String> cityNames) {
        this.cityNames = cityNames;
    }

    public void setSelectedCity(String selectedCity){
        this.selectedCity = selectedCity;
        // Rebinds all rows, so the old check mark is cleared and the new one drawn in one pass.
        notifyDataSetChanged();
    }

    class CityViewHolder extends RecyclerView.ViewHolder{
        TextView nameText;
        ImageView selectedIcon;

        public CityViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
    }
}
