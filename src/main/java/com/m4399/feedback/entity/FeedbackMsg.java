/*
 * Holds one message of a feedback conversation: its id, send time, sender side, content type and
 * text, plus screen state such as the offered feedback types, a chosen position and a photo.
 * parseData fills the core fields from a server JSON object and, for sender value 1, also sets the
 * SDK user id. Messages count as equal by id alone and sort by send time, with id deciding ties,
 * so lists can be ordered and matched.
 */
package com.m4399.feedback.entity;

import android.net.Uri;
import android.support.annotation.NonNull;

import feedback.sdk.core.FeedbackSdk;

import java.util.List;

import org.json.JSONObject;

public class FeedbackMsg implements Comparable<FeedbackMsg> {
    private long mId;
    /**
     * Send time used first in compareTo; a message with no parsed or set time sorts with value 0.
     */
    private long mDateline = 0;
    private int mContentType;
    private String mContent = "";
    private int mSendState;
    private int mFrom;
    private List<FeedbackType> mFeedbackTypeList;
    private boolean mShowContactGuide;
    private FeedbackType mFeedbackType;
    private String mWelcomTip;
    private String mSampleContent;
    private boolean mHasHistory;
    private String mKeyWord;
    private Uri mPhotoUri;
    /**
     * Starts at -1, the value before any position is set.
     */
    private int mCurrentSelectedPosition = -1;


    public long getId() {
        return mId;
    }

    public long getDateline() {
        return mDateline;
    }

    public String getContent() {
        return mContent;
    }

    public int getSendState() {
        return mSendState;
    }

    public int getContentType() {
        return mContentType;
    }

    public int getFrom() {
        return mFrom;
    }

    public List<FeedbackType> getFeedbackTypeList() {
        return mFeedbackTypeList;
    }

    public String getWelcomTip() {
        return mWelcomTip;
    }

    public String getSampleContent() {
        return mSampleContent;
    }

    public FeedbackType getFeedbackType() {
        return mFeedbackType;
    }

    public String getKeyWord() {
        return mKeyWord;
    }

    public boolean isHasHistory() {
        return mHasHistory;
    }

    public Uri getPhotoUri() {
        return mPhotoUri;
    }

    public void setDateline(long dateline) {
        mDateline = dateline;
    }


    /**
     * Overwrites the sample content too, so setSampleContent has to be called after this to keep a
     * different value.
     */
    public void setContent(String content) {
        mContent = content;
        mSampleContent = content;
    }

    public void setSendState(int sendState) {
        mSendState = sendState;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setContentType(int contentType) {
        mContentType = contentType;
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    public void setFeedbackTypeList(List<FeedbackType> feedbackTypeList) {
        mFeedbackTypeList = feedbackTypeList;
    }

    public void setWelcomTip(String welcomTip) {
        mWelcomTip = welcomTip;
    }

    public void setSampleContent(String sampleContent) {
        mSampleContent = sampleContent;
    }

    public void setFeedbackType(FeedbackType feedbackType) {
        mFeedbackType = feedbackType;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    public void setHasHistory(boolean hasHistory) {
        mHasHistory = hasHistory;
    }


    public void setPhotoUri(Uri photoUri) {
        mPhotoUri = photoUri;
    }

    public int getCurrentSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    public void setCurrentSelectedPosition(int currentSelectedPosition) {
        mCurrentSelectedPosition = currentSelectedPosition;
    }

    public boolean showContactGuide() {
        return mShowContactGuide;
    }

    public void setShowContactGuide(boolean showContactGuide) {
        mShowContactGuide = showContactGuide;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts: two messages with id 7 are equal even if their text differs.
        if (o instanceof FeedbackMsg) {
            return mId == ((FeedbackMsg) o).getId();
        } else {
            return false;
        }
    }

    /**
     * A missing id or dateline becomes 0, but a non-numeric string makes parseLong throw
     * NumberFormatException and the remaining fields are not read.
     */
    public void parseData(JSONObject jsonObject) {
        mId = Long.parseLong(jsonObject.optString("id", "0"));
        mDateline = Long.parseLong(jsonObject.optString("dateline", "0"));
        // isAdmin "0" -> 2, otherwise 1
        mFrom = (jsonObject.optString("isAdmin").equals("0") ? 2 : 1);
        // Only the value "txt" gives 11; any other value or a missing key gives 12.
        mContentType = jsonObject.optString("content_type").equals("txt") ? 11 : 12;
        mContent = jsonObject.optString("content");
        if (mFrom == 1) {
            // Only for sender value 1 is the SDK user id updated, using "1" when uid is absent.
            FeedbackSdk.getInstance().setUserId(jsonObject.optString("uid", "1"));
        }

    }

    @Override
    public int compareTo(@NonNull FeedbackMsg feedbackMsg) {
        // Earlier time sorts first: dateline 100 against 200 returns -1; with both at 100, ids 5
        // and 3 return 1.
        if (getDateline() != feedbackMsg.getDateline()) {
            return getDateline() > feedbackMsg.getDateline() ? 1 : -1;
        }
        // Messages of the same second keep the order of their ids.
        return getId() > feedbackMsg.getId() ? 1 : (getId() < feedbackMsg.getId() ? -1 : 0);
    }
}
