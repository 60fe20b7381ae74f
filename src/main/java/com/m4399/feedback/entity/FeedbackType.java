/*
 * Holds one feedback type read from JSON. parseList turns each object of a JSONArray into a
 * FeedbackType through Gson, which fills the private name and answer fields by their field names.
 */
package com.m4399.feedback.entity;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈类型（或推荐问题）：名称及给用户的自动回答（html，可含链接）
 */
public class FeedbackType {
    private String name;
    private String answer;

    public String getName() {
        return name;
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * null 数组得到空列表
     */
    public static List<FeedbackType> parseList(JSONArray jsonArray) throws JSONException {
        List<FeedbackType> types = new ArrayList<FeedbackType>();
        if (jsonArray != null) {
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is passed to Gson as its string form. A non-object element makes
                // getJSONObject throw JSONException, which ends the whole parse.
                types.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), FeedbackType.class));
            }
        }
        return types;
    }
}
