/*
 * Turns the JSON array returned for the FAQ request into a list of QuestionCategory objects held
 * by this handler. The FeedbackResponseHandler base calls handleArray, which clears the list and
 * refills it on every call. Callers then read the result with getCategories, which returns the
 * field itself and not a copy.
 */
package app.feedback.faq;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.m4399.feedback.entity.QuestionCategory;

import feedback.net.FeedbackResponseHandler;
import app.feedback.util.ApiHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 解析「常见问题」列表
 */
public class FaqCategoryParser extends FeedbackResponseHandler {

    private List<QuestionCategory> categories;

    public FaqCategoryParser() {
        super();
        categories = new ArrayList<QuestionCategory>();
    }

    public static String getFaqUrl() {
        return ApiHelper.buildUrl("feedback-getFAQ.html");
    }

    @Override
    public void handleArray(JSONArray jsonArray) throws JSONException {
        // Clearing first means a second response replaces the earlier categories instead of being
        // appended to them.
        categories.clear();
        Gson gson = new GsonBuilder()
                .serializeNulls().create();
        for (int i = 0, l = jsonArray.length(); i < l; i ++) {
            try {
                // Each element is turned back into a string and parsed on its own. A malformed
                // entry is printed and skipped, and the remaining entries are still added.
                QuestionCategory category = gson.fromJson(jsonArray.get(i).toString(),
                        QuestionCategory.class);
                categories.add(category);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<QuestionCategory> getCategories() {
        return categories;
    }
}
