/*
 * Reads and writes the logged-in user's profile in the "user" SharedPreferences file, which
 * UserCheckUtil and UmengSuggestUtil also read. saveUser stores a full login including credentials
 * and also installs them as HTTP headers. changeUser refreshes only the profile fields, and getUid
 * parses the stored id back.
 */
package com.m4399.renvania.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.entity.User;
import com.renvania.media.library.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class UserInfoUtil {
    private final static String TAG="UserInfoUtil";

    public static void saveUser(Context context, User user) {
        if (context != null && user != null) {
            SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            // The numeric id is stored as a string, so id 42 becomes "42", which getUid later
            // parses back.
            editor.putString("uid", user.getId() + "");
            editor.putString("token", user.getToken());
            editor.putString("authCode", user.getAuthCode());
            editor.putString("userNick", user.getUserNick());
            editor.putString("bface", user.getPictureURL());
            editor.commit();
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("MAUTH", user.getToken());
            headers.put("MAUTHCODE", user.getAuthCode());
            // The credentials are registered with HttpUtil as headers so later requests carry
            // them, and the status is then set to 2 (logged in).
            HttpUtil.addHeaders(headers);
            RenvaNiaApplication.setLoginStatus(2);
        }
    }

    public static void changeUser(Context context, User user) {
        if (context != null && user != null) {
            SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            // Token and auth code are left untouched, so a profile refresh keeps the current
            // session credentials.
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString("uid", user.getId() + "");
            editor.putString("userNick", user.getUserNick());
            editor.putString("bface", user.getPictureURL());
            editor.commit();
        }
    }

    public static long getUid(Context context) {
        if (context != null) {
            SharedPreferences mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String uidStr = mySharedPreferences.getString("uid", "");
            LogUtil.i(TAG,"Uid:"+uidStr);
            // An empty or missing uid, or a null context, yields 0.
            if(!TextUtils.isEmpty(uidStr))
                return Integer.parseInt(uidStr);
        }
        return 0;
    }

}
