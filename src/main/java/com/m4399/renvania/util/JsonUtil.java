/*
 * Wraps org.json reads and writes so that callers get a default value instead of a checked
 * JSONException. The parse methods return null for empty or malformed text. The object and array
 * readers instead fall back to a fresh empty JSONArray or JSONObject, and the scalar readers to 0,
 * false or "". When a key exists but holds the wrong type, the exception is logged together with
 * the offending JSON.
 */
package com.m4399.renvania.util;

import android.text.TextUtils;

import com.renvania.media.library.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public final static String EMPTY = "";

    public static JSONArray parseJsonArray(String content) {
        // TextUtils.isEmpty treats null and "" alike, so both return null without logging.
        if (!TextUtils.isEmpty(content)) {
            try {
                return new JSONArray(content);
            } catch (JSONException e) {
                LogUtil.e(EMPTY, e.getMessage() + "\n" + content);
            }
        }
        return null;
    }

    public static JSONObject parseJsonObject(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                return new JSONObject(content);
            } catch (JSONException e) {
                LogUtil.e(EMPTY, e.getMessage() + "\n" + content);
            }
        }
        return null;
    }

    public static JSONArray optJsonArray(String key, JSONObject jsonObject) {
        JSONArray jsonArray = new JSONArray();
        if (jsonObject == null) {
            return jsonArray;
        }

        try {
            // A missing key is not an error and silently returns the empty array; a key holding a
            // non-array is logged.
            if (jsonObject.has(key)) {
                jsonArray = jsonObject.getJSONArray(key);
            }
        } catch (JSONException e) {
            LogUtil.e(EMPTY, e.getMessage() + "\n" + jsonObject);
        }
        return jsonArray;
    }

    public static JSONObject optJsonObject(String key, JSONObject jsonObject) {
        JSONObject jsonObject2 = new JSONObject();
        if (jsonObject == null) {
            return jsonObject2;
        }
        try {
            if (jsonObject.has(key)) {
                jsonObject2 = jsonObject.getJSONObject(key);
            }
        } catch (JSONException e) {
            LogUtil.e(EMPTY, e.getMessage() + "\n" + jsonObject);
        }
        return jsonObject2;
    }

    public static long optLong(String key, JSONObject jsonObject) {
        if (jsonObject == null) {
            return 0;
        }
        long result = 0;
        try {
            if (jsonObject.has(key)) {
                // getLong also accepts numeric strings, so "42" gives 42; a non-numeric value
                // leaves the result at 0.
                result = jsonObject.getLong(key);
            }
        } catch (JSONException e) {
            LogUtil.e(EMPTY, e.getMessage() + "\n" + jsonObject);
        }
        return result;
    }


    public static String optString(String key, JSONObject jsonObject) {
        if (jsonObject == null) {
            return EMPTY;
        }
        String result = EMPTY;
        try {
            if (jsonObject.has(key)) {
                // Values are trimmed, so " abc " comes back as "abc".
                result = jsonObject.getString(key).trim();
            }
        } catch (JSONException e) {
            LogUtil.e(EMPTY, e.getMessage() + "\n" + jsonObject);
        }
        return result;
    }

    public static boolean optBoolean(String key, JSONObject jsonObject) {
        return optBooleanOrDefault(key, jsonObject, false);
    }

    public static int optInt(String key, JSONObject jsonObject) {
        return optIntOrDefault(key, jsonObject, 0);
    }

    public static boolean optBooleanOrDefault(String key, JSONObject jsonObject, boolean Default) {
        if (jsonObject == null) {
            return false;
        }
        boolean result = Default;
        try {
            if (jsonObject.has(key)) {
                // Truth is stored as the integer 1, so 1 reads as true and 0 or 2 read as false;
                // getInt cannot read a JSON true, so that case is logged and the result stays at
                // Default.
                result = jsonObject.getInt(key) == 1;
            }
        } catch (JSONException e) {
            LogUtil.e(EMPTY, e.getMessage() + "\n" + jsonObject);
        }
        return result;
    }

    public static String getStringAt(int index, JSONArray jsonArray) {
        // A null or empty array returns "" without logging; an index outside a non-empty array is
        // logged and also returns "".
        if (jsonArray == null || jsonArray.length() == 0) {
            return EMPTY;
        }
        String result = EMPTY;
        try {
            result = jsonArray.getString(index);
        } catch (JSONException e) {
            LogUtil.e(EMPTY, e.getMessage() + "\n" + jsonArray);
        }
        return result;
    }

    public static int optIntOrDefault(String key, JSONObject jsonObject, int Default) {
        if (jsonObject == null) {
            return Default;
        }
        int result = Default;
        try {
            if (jsonObject.has(key)) {
                // getInt truncates a double, so 3.7 reads as 3.
                result = jsonObject.getInt(key);
            }
        } catch (JSONException e) {
            LogUtil.e(EMPTY, e.getMessage() + "\n" + jsonObject);
        }
        return result;
    }

    public static void putJson(String key, Object value, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // put fails for a null key or a non-finite number; the failure is only logged and the
            // object is left as it was.
            jsonObject.put(key, value);
        } catch (JSONException e) {
            LogUtil.e(EMPTY, e.getMessage() + "\n" + jsonObject);
        }
    }

    public static JSONObject getJsonObjectAt(int index, JSONArray jsonArray) {
        JSONObject jsonObject = new JSONObject();
        if (jsonArray == null || jsonArray.length() == 0) {
            return jsonObject;
        }
        try {
            // A non-object element or an out-of-range index is logged, and the empty object is
            // returned.
            jsonObject = jsonArray.getJSONObject(index);
        } catch (JSONException e) {
            LogUtil.e(EMPTY, e.getMessage() + "\n" + jsonArray);
        }
        return jsonObject;
    }
}
