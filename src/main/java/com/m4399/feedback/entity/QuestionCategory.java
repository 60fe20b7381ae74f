/*
 * Plain data for one category of common questions and its nested question entries. Its fields are
 * named to match the JSON keys shown in the class comment and are read only through getters.
 */
package com.m4399.feedback.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题的一个分类：{"id":"1","title":"...","questions":[{"title":"...","url":"..."}]}
 */
public class QuestionCategory {
    private String id;
    private String title;
    /**
     * Starts as an empty list, so getQuestions is not null after plain construction.
     */
    private List<Question> questions = new ArrayList<Question>();

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    /**
     * 一个常见问题，url 为其解答页
     */
    public static class Question {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
