/*
 * Wraps org.json reads and writes so they never throw. A null container, a missing key or a
 * JSONException yields a default, and each exception is logged through LogUtil together with the
 * JSON involved. The getters return empty objects, arrays and strings instead of null, while the
 * two parse methods return null when the text is empty or invalid.
 */
package com.renvania.media.im.util;

import android.text.TextUtils;

import com.renvania.media.library.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
  public static final String TAG = "JSONUtils";

  /**
   * Booleans are read as integers, so only the value 1 (or "1") counts as true; see the
   * three-argument form.
   */
  public static boolean getBoolean(String key, JSONObject jsonObject) {
    return getBoolean(key, jsonObject, false);
  }

  public static int getInt(String key, JSONObject jsonObject) {
    return getInt(key, jsonObject, 0);
  }

  /**
   * A null object, a missing key or a value that cannot be read as a number gives 0.
   */
  public static long getLong(String key, JSONObject jsonObject) {
    if (jsonObject == null) {
      return 0;
    }

    long status = 0;
    try {
      if (jsonObject.has(key)) {
        status = jsonObject.getLong(key);
      }
    } catch (JSONException e) {
      LogUtil.e(TAG, e.getMessage() + "\n" + jsonObject);
    }
    return status;
  }

  public static String getString(String key, JSONObject jsonObject) {
    if (jsonObject == null) {
      return "";
    }

    String data = "";
    try {
      if (jsonObject.has(key)) {
        // The value is trimmed, so " abc " comes back as "abc".
        data = jsonObject.getString(key).trim();
      }
    } catch (JSONException e) {
      LogUtil.e(TAG, e.getMessage() + "\n" + jsonObject);
    }
    return data;
  }

  public static JSONArray getJSONArray(String key, JSONObject jsonObject) {
    // The empty array is returned for a null object or a missing key, and is also kept when the
    // value is not an array.
    JSONArray jsonArray = new JSONArray();
    if (jsonObject == null) {
      return jsonArray;
    }

    try {
      if (jsonObject.has(key)) {
        jsonArray = jsonObject.getJSONArray(key);
      }
    } catch (JSONException e) {
      LogUtil.e(TAG, e.getMessage() + "\n" + jsonObject);
    }
    return jsonArray;
  }

  public static JSONObject getJSONObject(int index, JSONArray jsonArray) {
    JSONObject jsonObject = new JSONObject();
    if (jsonArray == null || jsonArray.length() == 0) {
      return jsonObject;
    }

    try {
      // An index out of range, or an element that is not an object, throws JSONException, which is
      // logged, and the empty object is returned.
      jsonObject = jsonArray.getJSONObject(index);
    } catch (JSONException e) {
      LogUtil.e(TAG, e.getMessage() + "\n" + jsonArray);
    }
    return jsonObject;
  }

  public static String getString(int index, JSONArray jsonArray) {
    String str = "";
    if (jsonArray == null || jsonArray.length() == 0) {
      return str;
    }

    try {
      // An out-of-range index is logged and leaves "" as the result.
      str = jsonArray.getString(index);
    } catch (JSONException e) {
      LogUtil.e(TAG, e.getMessage() + "\n" + jsonArray);
    }
    return str;
  }

  public static JSONArray parseJSONArrayFromString(String data) {
    JSONArray jsonArray = null;
    // Unlike the getters, this returns null for empty or malformed text, so callers must check for
    // null.
    if (!TextUtils.isEmpty(data)) {
      try {
        jsonArray = new JSONArray(data);
      } catch (JSONException e) {
        LogUtil.e(TAG, e.getMessage() + "\n" + data);
      }
    }
    return jsonArray;
  }

  public static JSONObject parseJSONDataFromString(String data) {
    JSONObject jsonObject = null;
    if (!TextUtils.isEmpty(data)) {
      try {
        jsonObject = new JSONObject(data);
      } catch (JSONException e) {
        LogUtil.e(TAG, e.getMessage() + "\n" + data);
      }
    }
    return jsonObject;
  }

  public static void putObject(String key, Object value,
      JSONObject jsonObject) {
    if (jsonObject == null) {
      return;
    }

    try {
      // Values org.json rejects, such as NaN or infinite doubles, raise JSONException; the error
      // is only logged and the object is left unchanged.
      jsonObject.put(key, value);
    } catch (JSONException e) {
      LogUtil.e(TAG, e.getMessage() + "\n" + jsonObject);
    }
  }

  public static JSONObject getJSONObject(String key, JSONObject jsonObject) {
    JSONObject value = new JSONObject();
    if (jsonObject == null) {
      return value;
    }

    try {
      if (jsonObject.has(key)) {
        value = jsonObject.getJSONObject(key);
      }
    } catch (JSONException e) {
      LogUtil.e(TAG, e.getMessage() + "\n" + jsonObject);
    }
    return value;
  }

  public static boolean getBoolean(String key, JSONObject jsonObject, boolean defaultValue) {
    if (jsonObject == null) {
      // A null object gives false whatever defaultValue is. A present key gives true only for the
      // integer 1, so a JSON true throws JSONException, which is logged, and defaultValue is kept.
      return false;
    }

    boolean status = defaultValue;
    try {
      if (jsonObject.has(key)) {
        status = jsonObject.getInt(key) == 1;
      }
    } catch (JSONException e) {
      LogUtil.e(TAG, e.getMessage() + "\n" + jsonObject);
    }
    return status;
  }

  public static int getInt(String key, JSONObject jsonObject, int defaultValue) {
    if (jsonObject == null) {
      return defaultValue;
    }

    int status = defaultValue;
    try {
      if (jsonObject.has(key)) {
        // org.json coerces numeric strings and doubles here, e.g. "7" and 7.9 both give 7.
        status = jsonObject.getInt(key);
      }
    } catch (JSONException e) {
      LogUtil.e(TAG, e.getMessage() + "\n" + jsonObject);
    }
    return status;
  }
}
