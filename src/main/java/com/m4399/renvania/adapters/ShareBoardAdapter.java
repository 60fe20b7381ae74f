/*
 * Shows share targets as rows with an icon and a name. setItems replaces the list and refreshes
 * it, and each row's tap reports the row view and its current layout position to the listener.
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
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.ShareBoardEntity;

import java.util.List;

public class ShareBoardAdapter extends RecyclerView.Adapter<ShareBoardAdapter.ShareViewHolder> {

    private Context context;
    private List<ShareBoardEntity> items;
    private ShareItemClickListener listener;

    public ShareBoardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Before setItems is called the list is null, so the adapter reports zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(LayoutInflater.from(context).inflate(R.layout.m4399_view_share_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ShareViewHolder holder, int position) {
        ShareBoardEntity item = items.get(position);
        // shareIcon is used as a drawable resource id and set as the view's background.
        holder.pictureView.setBackgroundResource(item.shareIcon);
        holder.nameView.setText(item.shareName);

        // A click handler is attached only if a listener is already set when the row binds; a
        // listener set later reaches rows only after they are rebound.
        if (null != listener) {
            holder.rootView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The position is read when the tap happens, so it follows the holder's
                    // current layout position rather than the position at bind time.
                    listener.onItemClick(holder.rootView, holder.getLayoutPosition());
                }
            });
        }
    }

    public void setItems(List<ShareBoardEntity> data) {
        // The caller's list is stored by reference without copying, so later changes to it show up
        // in this adapter.
        this.items = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ShareItemClickListener listener) {
        this.listener = listener;
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {

        private ImageView pictureView;
        private TextView nameView;
        private View rootView;

        public ShareViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            rootView = itemView;

            pictureView = (ImageView) itemView.findViewById(R.id.riv_sharePicture);
            nameView = (TextView) itemView.findViewById(R.id.tv_shareName);
        }
    }

    public interface ShareItemClickListener {
        public void onItemClick(View itemView, int position);
    }
}
