/*
 * Shows each FeedbackType as one text row and passes the clicked type straight to the listener.
 * Unlike the grid adapter, it keeps no selection and reports no position. setData replaces the
 * whole list and redraws every row.
 */
package app.feedback.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.feedback.entity.FeedbackType;

import java.util.ArrayList;
import java.util.List;

import app.feedback.sdk.R;

/**
 * 关键词匹配到的问题列表
 */
public class FeedbackTypeListAdapter extends RecyclerView.Adapter<FeedbackTypeListAdapter.TypeHolder> {
    private final Context context;
    /**
     * The list starts empty, so getItemCount returns 0 before setData. setData then stores the
     * caller's list itself, which must not be null.
     */
    private List<FeedbackType> types = new ArrayList<FeedbackType>();
    private OnTypeClickListener listener;

    public interface OnTypeClickListener {
        void onTypeClick(FeedbackType feedbackType);
    }

    public FeedbackTypeListAdapter(Context context) {
        this.context = context;
    }

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<FeedbackType> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeHolder(LayoutInflater.from(context).inflate(R.layout.m4399_fbsdk_item_feedback_type_list, parent, false));
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, int position) {
        final FeedbackType type = types.get(position);
        holder.nameView.setText(type.getName());
        // The listener field is read at click time, so a listener set after binding still hears
        // clicks. Each bind captures its own type, and rebinding a recycled holder replaces its
        // click handler.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTypeClick(type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    static class TypeHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        TypeHolder(View itemView) {
            super(itemView);
            // The root of the row layout must be a TextView; otherwise this cast throws.
            nameView = (TextView) itemView;
        }
    }
}
