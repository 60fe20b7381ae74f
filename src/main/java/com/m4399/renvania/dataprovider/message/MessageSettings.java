/*
 * loadData requests the four switch values, and parseResult stores them as ints with a loaded
 * flag. hasData reports whether a response was ever parsed, not what the values are.
 */
package com.m4399.renvania.dataprovider.message;

import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's message notification switches ("push-getSwitch.html"); 1 means off.
 */
public class MessageSettings extends NetworkDataProvider {
    /**
     * Each switch keeps the server's int; a missing key reads as 0.
     */
    private int paidouSwitch;
    private int commentSwitch;
    private int followSwitch;
    private int systemSwitch;
    /**
     * Set only by a parsed response and never reset, so hasData stays true afterwards.
     */
    private boolean loaded;

    /**
     * Mode 0 with no parameters.
     */
    public void loadData() {
        request("push-getSwitch.html", 0, null);
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        paidouSwitch = jsonObject.optInt("paidou");
        commentSwitch = jsonObject.optInt("comment");
        followSwitch = jsonObject.optInt("follow");
        systemSwitch = jsonObject.optInt("system");
        loaded = true;
    }

    public int getPaidouSwitch() {
        return paidouSwitch;
    }

    public int getCommentSwitch() {
        return commentSwitch;
    }

    public int getFollowSwitch() {
        return followSwitch;
    }

    public int getSystemSwitch() {
        return systemSwitch;
    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // Uses the flag rather than the values, because all switches being 0 is a valid answer.
        return loaded;
    }
}
