/*
 * Binds a list of FeedbackType into text cells and marks one position as selected. A click only
 * reports the type and its current adapter position to the listener. The highlight moves only when
 * the owner then calls changeSelection.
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
 * 欢迎语下的反馈类型格子，选中的一格高亮
 */
public class FeedbackTypeGridAdapter extends RecyclerView.Adapter<FeedbackTypeGridAdapter.TypeHolder> {
    private final Context context;
    private List<FeedbackType> types = new ArrayList<FeedbackType>();
    /**
     * -1 means no cell is selected; no position equals it, so every cell binds unselected.
     */
    private int selectedPosition = -1;
    private OnTypeSelectedListener listener;

    public interface OnTypeSelectedListener {
        void onTypeSelected(FeedbackType feedbackType, int position);
    }

    public FeedbackTypeGridAdapter(Context context) {
        this.context = context;
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    public void setData(List<FeedbackType> types) {
        // The caller's list is kept as given, not copied, and it must not be null because
        // getItemCount reads it. The selection is not reset here.
        this.types = types;
        notifyDataSetChanged();
    }

    /**
     * Redraws only the cells whose state changes. Moving from 2 to 5 rebinds cells 2 and 5; a
     * first selection, from -1, rebinds only the new cell.
     */
    public void changeSelection(int oldPosition, int newPosition) {
        selectedPosition = newPosition;
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition);
        }
        notifyItemChanged(newPosition);
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeHolder(LayoutInflater.from(context).inflate(R.layout.m4399_fbsdk_item_feedback_type_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final TypeHolder holder, int position) {
        final FeedbackType type = types.get(position);
        holder.nameView.setText(type.getName());
        holder.nameView.setSelected(position == selectedPosition);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the click happens, not when the cell was bound,
                    // because the holder may have moved since then. While the list is updating it
                    // can be NO_POSITION (-1).
                    listener.onTypeSelected(type, holder.getAdapterPosition());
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
            // The root of the inflated layout must be a TextView, or this cast throws.
            nameView = (TextView) itemView;
        }
    }
}
