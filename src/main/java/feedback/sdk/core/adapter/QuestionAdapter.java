/*
 * Lists the questions of one category. A click first reports an event with the category title and
 * question title to the SDK's event listener, if one is set, and then opens the detail screen with
 * the question's URL. The category title has to be set before any click to appear in the report;
 * otherwise the map holds null for it.
 */
package feedback.sdk.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.feedback.controller.question.QuestionDetailActivity;
import com.m4399.feedback.entity.QuestionCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.feedback.sdk.R;
import feedback.sdk.core.FeedbackSdk;

/**
 * 一个分类下的常见问题，点击打开问题的解答页
 */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionHolder> {
    private final Context context;
    /**
     * setQuestions replaces this list without copying it, and the empty default keeps getItemCount
     * at zero before any data arrives.
     */
    private List<QuestionCategory.Question> questions = new ArrayList<QuestionCategory.Question>();
    private String categoryTitle;

    public QuestionAdapter(Context context) {
        this.context = context;
    }

    /**
     * 所属分类，随点击事件上报
     */
    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public void setQuestions(List<QuestionCategory.Question> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false takes the parent's layout params without attaching
        // the view, which the RecyclerView does itself.
        return new QuestionHolder(LayoutInflater.from(context).inflate(R.layout.m4399_fbsdk_item_question, parent, false));
    }

    @Override
    public void onBindViewHolder(QuestionHolder holder, int position) {
        final QuestionCategory.Question question = questions.get(position);
        holder.titleView.setText(question.getTitle());
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FeedbackSdk.getInstance().getEventListener() != null) {
                    // A new map is built for each click, so one report's values never leak into
                    // another.
                    Map<String, String> map = new HashMap<>();
                    map.put("标签名称", categoryTitle);
                    map.put("问题", question.getTitle());
                    FeedbackSdk.getInstance().getEventListener().onReceive("suggest_question_click", map);
                }
                // The detail screen opens whether or not a listener is set.
                QuestionDetailActivity.enterActivity(context, question.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    static class QuestionHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        QuestionHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView;
        }
    }
}
