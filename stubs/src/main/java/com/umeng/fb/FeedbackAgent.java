// Plain stand-in for the Umeng feedback SDK (not served; an outside service not rebuilt), written
// from the app's callers. The
// conversation and the user's contact details are kept on the device (the contact in shared
// preferences); nothing is uploaded.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackAgent {
    private static final String PREFS = "umeng_feedback";
    private static final String KEY_CONTACT = "contact";
    private static final Conversation DEFAULT_CONVERSATION = new Conversation();

    private final SharedPreferences prefs;

    public FeedbackAgent(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Conversation getDefaultConversation() {
        return DEFAULT_CONVERSATION;
    }

    public void openAudioFeedback() {
    }

    public void openFeedbackPush() {
    }

    /** The saved user info, or null before any was set. */
    public UserInfo getUserInfo() {
        String saved = prefs.getString(KEY_CONTACT, null);
        if (saved == null) {
            return null;
        }
        Map<String, String> contact = new HashMap<>();
        try {
            JSONObject json = new JSONObject(saved);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                contact.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.setContact(contact);
        return info;
    }

    public void setUserInfo(UserInfo info) {
        Map<String, String> contact = info.getContact();
        String saved = new JSONObject(contact != null ? contact : new HashMap<String, String>())
                .toString();
        prefs.edit().putString(KEY_CONTACT, saved).apply();
    }

    /** Would upload the user info; there is no server, so it stays on the device. */
    public void updateUserInfo() {
    }
}
