/*
 * Shows question categories as title cells and highlights one as selected. A click reports the
 * category and its current adapter position to the listener. The adapter does not move the
 * highlight by itself, so the listener has to call updateSelection with the old and new positions
 * to change it.
 */
package feedback.sdk.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.feedback.entity.QuestionCategory;

import java.util.ArrayList;
import java.util.List;

import app.feedback.sdk.R;

/**
 * 常见问题的分类格子，选中的一格高亮
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    private final Context context;
    private List<QuestionCategory> categories = new ArrayList<QuestionCategory>();
    /**
     * The first cell is highlighted until updateSelection changes it.
     */
    private int selectedPosition = 0;
    private OnCategorySelectedListener listener;

    public interface OnCategorySelectedListener {
        void onCategorySelected(QuestionCategory category, int position);
    }

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The list is held as given, not copied, so later changes to it show only after another
     * notify.
     */
    public void setCategories(List<QuestionCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void updateSelection(int oldPosition, int newPosition) {
        selectedPosition = newPosition;
        // Both cells are rebound so the old one loses the highlight and the new one gains it. For
        // example, moving from 0 to 3 refreshes cells 0 and 3 only.
        notifyItemChanged(oldPosition);
        notifyItemChanged(newPosition);
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.m4399_fbsdk_item_question_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, int position) {
        final QuestionCategory category = categories.get(position);
        holder.titleView.setText(category.getTitle());
        holder.titleView.setSelected(position == selectedPosition);
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, because the position this cell was bound
                    // with can be stale after items move.
                    listener.onCategorySelected(category, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        CategoryHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView;
        }
    }
}
