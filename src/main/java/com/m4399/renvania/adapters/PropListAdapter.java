/*
 * Shows props grouped under collapsible headers in one flat list: list type 1 is a header, while 2
 * and 3 are props drawn in rectangle and square layouts. While a header is expanded, its children
 * sit directly after it. Expanding inserts them from the grouped map given to setData, and
 * collapsing removes that many rows again. Header taps are ignored while the RecyclerView's item
 * animator is running, so one expand or collapse finishes before the next starts. Use and unuse
 * taps go to the PropActionListener with the row's current adapter position.
 */
package com.m4399.renvania.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.m4399.renvania.R;
import com.m4399.renvania.adapter.base.RecyclerViewHolder;
import com.m4399.renvania.adapter.base.SimpleRecyclerAdapter;
import com.m4399.renvania.entity.Prop;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import app.image.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class PropListAdapter extends SimpleRecyclerAdapter<Prop> {

    private PropActionListener listener;

    /**
     * Child rows for each group, looked up on expand by the group key followed by the group id;
     * setData stores it before any rows are added.
     */
    private HashMap<String, List<Prop>> groupedProps;

    /**
     * Taken from the RecyclerView on attach, so header taps can be refused while an animation
     * runs.
     */
    private RecyclerView.ItemAnimator itemAnimator;

    public PropListAdapter(PropActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getDataItemViewType(int position) {
        return getItem(position).getListType();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        switch (viewType) {
            case 2:
                return R.layout.m4399_view_prop_list_rectangle_pic_item;
            case 3:
                return R.layout.m4399_view_prop_list_square_pic_item;
            case 1:
            default:
                return R.layout.m4399_view_prop_list_title;
        }
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it affect later expands.
     */
    public HashMap<String, List<Prop>> getGroupMap() {
        return groupedProps;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        itemAnimator = recyclerView.getItemAnimator();
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final Prop item, int position) {
        switch (item.getListType()) {
            case 2:
            case 3: {
                ImageView pictureView = (ImageView) holder.getView(R.id.riv_picture);
                // Selection is cleared on every bind and set only once the image is ready, so a
                // recycled row never keeps the state of its previous picture.
                pictureView.setSelected(false);
                ImageLoader.RequestListener requestListener = new ImageLoader.RequestListener() {
                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public boolean onResourceReady(Object model, boolean isFirstResource, boolean isFromMemoryCache) {
                        pictureView.setSelected(true);
                        return false;
                    }

                    @Override
                    public boolean onException(Exception exception) {
                        return false;
                    }
                };
                // Only square props whose image URL ends in .gif take this path, with circle crop,
                // animation and 4dp corners. All others use ImageUtil.load with the same listener.
                if (item.getListType() == 3 && item.getImage().endsWith(".gif")){
                    ImageLoader.with(holder.getContext())
                            .setUrl(item.getImage())
                            .enableCircleCrop()
                            .setDiskCacheEnabled(true)
                            .setAnimate(true)
                            .setCornerRadius(DensityUtil.dpToPx(holder.getContext(), 4.0F))
                            .setListener(requestListener)
                            .into(pictureView);
                }else {
                    ImageUtil.load(holder.getContext(), item.getImage(), pictureView, requestListener);
                }

                // An empty or null expiry means a permanent prop: both expiry labels are hidden
                // and the expiry text reads 永久.
                boolean hasExpire = !TextUtils.isEmpty(item.getExpire());
                // The use button's text and selected state follow isUsed. The divider is visible
                // only on the last prop of its group and is made invisible on every other prop.
                holder
                        .setText(R.id.tv_title, item.getName())
                        .setVisible(R.id.tv_expire_left, hasExpire)
                        .setVisible(R.id.tv_invalidate, hasExpire)
                        .setText(R.id.tv_expire, !hasExpire ? "永久" : item.getExpire())
                        .setText(R.id.btn_use, item.isUsed() ? "取消佩戴" : "立即佩戴")
                        .setSelected(R.id.btn_use, item.isUsed())
                        .setVisibleOrInvisible(R.id.divider_view, item.getInGroupPosition() == item.getGroupCount() - 1)
                        .setOnClickListener(R.id.btn_use, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener == null) {
                                    return;
                                }
                                // The listener gets the position at tap time, which can differ
                                // from the bind position after a group above has expanded or
                                // collapsed.
                                if (item.isUsed()) {
                                    listener.onUnuseClick(item, holder.getAdapterPosition());
                                } else {
                                    listener.onUseClick(item, holder.getAdapterPosition());
                                }
                            }
                        });
                break;
            }
            case 1:
                // The count is wrapped in full-width parentheses. The divider shows while the
                // group is collapsed or empty, and the arrow is selected only when the group is
                // expanded and has at least one child.
                holder
                        .setText(R.id.tv_title, item.getGroupName())
                        .setText(R.id.tv_count, "（" + item.getGroupCount() + "）")
                        .setVisible(R.id.divider_view, !item.isExpand() || item.getGroupCount() == 0)
                        .setSelected(R.id.arrow_view, item.isExpand() && item.getGroupCount() > 0)

                        .setOnClickListener(R.id.cl_title, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty group has nothing to show, and a running animation
                                // means earlier inserts or removals are still settling, so both
                                // cases ignore the tap.
                                if (item.getGroupCount() < 1 || itemAnimator.isRunning()) {
                                    return;
                                }
                                if (item.isExpand()) {
                                    collapseGroup(item, holder.getAdapterPosition());
                                } else {
                                    expandGroup(item, holder.getAdapterPosition());
                                }
                            }

                        });
                break;
            default:
                break;
        }
    }

    private void collapseGroup(Prop groupItem, int groupPosition) {
        groupItem.setExpand(false);
        notifyItemChanged(groupPosition);
        // The children start right after the header. Removing at the same index each time works
        // because each removal shifts the next child down: a header at 4 with a count of 3 removes
        // the rows that were at 5, 6 and 7. The header's count has to match its child rows here.
        int childIndex = groupPosition + 1;
        for (int i = 0; i < groupItem.getGroupCount(); i++) {
            items.remove(childIndex);
        }
        notifyItemRangeRemoved(childIndex, groupItem.getGroupCount());
    }

    private void expandGroup(Prop groupItem, int groupPosition) {
        groupItem.setExpand(true);
        notifyItemChanged(groupPosition);
        int childIndex = groupPosition + 1;
        // The map's own list is inserted, but the insert notice uses the header's count, so that
        // count and the list's size have to agree.
        List<Prop> childProps = groupedProps.get(groupItem.getGroupKey() + groupItem.getGroupId());
        items.addAll(childIndex, childProps);
        notifyItemRangeInserted(childIndex, groupItem.getGroupCount());
    }

    public void setData(List<Prop> items, HashMap<String, List<Prop>> groupedProps) {
        // The old rows are cleared before the new map is stored, and the map is in place before
        // the rows are added, so any header bound from the new rows finds its children.
        clear();
        this.groupedProps = groupedProps;
        addAll(items);
    }

    public interface PropActionListener {
        void onUseClick(Prop item, int position);

        void onUnuseClick(Prop item, int position);
    }

}
