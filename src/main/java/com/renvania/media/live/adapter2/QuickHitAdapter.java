/*
 * A plain RecyclerView adapter that shows one number per row from a list of QuickHit items.
 * setQuickHits replaces the whole list and refreshes every row. Until a list is set, the adapter
 * reports zero items and no row is bound.
 */
package com.renvania.media.live.adapter2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvania.media.im.entity.QuickHit;
import com.renvania.media.live.res.R2;

import java.util.List;

public class QuickHitAdapter extends RecyclerView.Adapter<QuickHitAdapter.QuickHitViewHolder> {

    private Context context;

    private List<QuickHit> quickHits;

    public QuickHitAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is stored as given, and the whole data set is redrawn. Changes made to it later are
     * not shown until another notify call.
     */
    public void setQuickHits(List<QuickHit> quickHits) {
        this.quickHits = quickHits;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked to read from a missing
        // list.
        return quickHits == null ? 0 : quickHits.size();
    }


    @Override
    @NonNull
    public QuickHitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuickHitViewHolder(LayoutInflater.from(context)
                .inflate(R2.Layouts.m4399_ypsdk_view_quick_hit_chooser_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuickHitViewHolder holder, int position) {
        QuickHit quickHit = quickHits.get(position);
        // Appending an empty string turns the number into text. An int passed alone would be read
        // as a string resource id.
        holder.hitText.setText(quickHit.getNum() + "");
    }

    /**
     * Finds the text view once per inflated row, and onBindViewHolder reuses it.
     */
    static class QuickHitViewHolder extends RecyclerView.ViewHolder {

        TextView hitText;

        public QuickHitViewHolder(View itemView) {
            super(itemView);
            hitText = itemView.findViewById(R2.id.tv_quick_hit);
        }
    }
}
