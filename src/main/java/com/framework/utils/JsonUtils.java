/*
 * Lenient helpers over org.json. The parsing methods return an empty JSONObject or JSONArray
 * instead of null for empty or invalid text. The getters fall back to a default when the container
 * is null, the key is missing or a JSONException occurs, and they log the error through Logger.d.
 * The two-argument getters delegate to three-argument forms with defaults of 0, 0f, false or "".
 * The toJsonArrayString pair serializes ids as an array of single-key objects.
 */
package com.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import logging.core.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据处理类
 */
public class JsonUtils {

  /**
   * Invalid text is reported with a stack trace and a log line, then an empty array is returned.
   * Empty or null input returns an empty array without logging.
   */
  public static JSONArray parseJsonArray(String json) {
	  JSONArray value = new JSONArray();
		if (!TextUtils.isEmpty(json)) {
			try {
				value = new JSONArray(json);
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.d(e, "Exception occured when parsing the json:" + json);
			}
		}

		return value;
  }
  
	public static JSONObject parseJsonObject(String json) {
		JSONObject value = new JSONObject();
		if (!TextUtils.isEmpty(json)) {
			try {
				value = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.d(e, "Exception occured when parsing the json:" + json);
			}
		}

		return value;
	}

	public static int getIntValue(String key, JSONObject json) {
		return getIntValue(key, json, 0);
	}

	/**
	 * A present key whose value is not an array makes getJSONArray throw; the exception is logged
	 * and an empty array is returned.
	 */
	public static JSONArray getJsonArray(String key, JSONObject json) {
		if (json == null) {
			return new JSONArray();
		}
		JSONArray value = new JSONArray();
		try {
			if (json.has(key)) {
				value = json.getJSONArray(key);
			}
		} catch (JSONException e) {
			Logger.d(e, "");
		}
		return value;
	}

	public static JSONObject getJsonObject(String key, JSONObject json) {
		if (json == null) {
			return new JSONObject();
		}
		JSONObject value = new JSONObject();
		try {
			if (json.has(key)) {
				value = json.getJSONObject(key);
			}
		} catch (JSONException e) {
			Logger.d(e, "");
		}
		return value;
	}

	public static long getLongValue(String key, JSONObject json) {
		return getLongValue(key, json, 0);
	}

	public static String getStringValue(String key, JSONObject json) {
		return getStringValue(key, json, "");
	}

	/**
	 * An index out of range makes getString throw; the exception is logged and "" is returned.
	 */
	public static String getStringAt(int index, JSONArray jsonArray) {
		String value = "";
		if (jsonArray == null || jsonArray.length() == 0) {
			return value;
		}
		try {
			value = jsonArray.getString(index);
		} catch (JSONException e) {
			Logger.d(e, "");
		}
		return value;
	}

	/**
	 * The asset text comes from AssetUtils.readAssetToString. Empty text or invalid JSON yields an
	 * empty object.
	 */
	public static JSONObject loadJsonFile(Context context, String fileName) {
		String json = AssetUtils.readAssetToString(context, fileName);
		JSONObject jsonObj = new JSONObject();
		if (!TextUtils.isEmpty(json)) {
			try {
				jsonObj = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.d(e, "Exception occured when parsing the file:" + fileName);
			}
		}

		return jsonObj;
	}

	public static float getFloatValue(String key, JSONObject json) {
		return getFloatValue(key, json, 0f);
	}

	public static JSONObject getJsonObjectAt(int index, JSONArray jsonArray) {
		JSONObject value = new JSONObject();
		if (jsonArray == null || jsonArray.length() == 0) {
			return value;
		}
		try {
			value = jsonArray.getJSONObject(index);
		} catch (JSONException e) {
			Logger.d(e, "");
		}
		return value;
	}

	public static boolean getBooleanValue(String key, JSONObject json) {
		return getBooleanValue(key, json, false);
	}

	/**
	 * A null container returns false whatever defaultValue is. A Boolean value is used directly;
	 * any other value is read with getInt and is true only when it equals 1, so 1 gives true and 0
	 * or 2 give false. A value getInt cannot convert keeps defaultValue.
	 */
	public static boolean getBooleanValue(String key, JSONObject json, boolean defaultValue) {
		if (json == null) {
			return false;
		}
		boolean value = defaultValue;
		try {
			Object opt = json.opt(key);
			if (opt != null) {
				if (opt instanceof Boolean) {
					value = (Boolean)opt;
				} else {
					int isValue = json.getInt(key);
					value = isValue == 1;
				}
			}
		} catch (JSONException e) {
			Logger.d(e, "");
		}
		return value;
	}

	public static int getIntValue(String key, JSONObject json, int defaultValue) {
		if (json == null) {
			return defaultValue;
		}
		int value = defaultValue;
		try {
			if (json.has(key)) {
				value = json.getInt(key);
			}
		} catch (JSONException e) {
			Logger.d(e, "");
		}
		return value;
	}

	/**
	 * The value is read as a string and then parsed, so both 2.5 and "2.5" give 2.5f. Because any
	 * Exception is caught, a non-numeric string such as "abc" returns defaultValue instead of
	 * throwing NumberFormatException.
	 */
	public static float getFloatValue(String key, JSONObject json, float defaultValue) {
		if (json == null) {
			return defaultValue;
		}
		float value = defaultValue;
		try {
			if (json.has(key)) {
				value = Float.parseFloat(json.getString(key));
			}
		} catch (Exception e) {
			Logger.d(e, "");
		}
		return value;
	}

	public static long getLongValue(String key, JSONObject json, long defaultValue) {
		if (json == null) {
			return defaultValue;
		}
		long value = defaultValue;
		try {
			if (json.has(key)) {
				value = json.getLong(key);
			}
		} catch (JSONException e) {
			Logger.d(e, "");
		}
		return value;
	}

	/**
	 * Present values are trimmed, so " ab " becomes "ab". The default is returned as given.
	 */
	public static String getStringValue(String key, JSONObject json, String defaultValue) {
		if (json == null) {
			return defaultValue;
		}
		String value = defaultValue;
		try {
			if (json.has(key)) {
				value = json.getString(key).trim();
			}
		} catch (JSONException e) {
			Logger.d(e, "");
		}
		return value;
	}

	/**
	 * A null container is ignored. Put failures are logged and leave json unchanged.
	 */
	public static void putValue(String key, Object value, JSONObject json) {
		if (json == null) {
			return;
		}
		try {
			json.put(key, value);
		} catch (JSONException e) {
			Logger.d(e, "");
		}
	}

	public static int getIntAt(int index, JSONArray jsonArray) {
		int value = 0;
		if (jsonArray == null || jsonArray.length() == 0) {
			return value;
		}
		try {
			value = jsonArray.getInt(index);
		} catch (JSONException e) {
			Logger.d(e, "");
		}
		return value;
	}

	/**
	 * An empty id returns "" rather than an array. Otherwise the single id is wrapped in a list
	 * and serialized by the list overload.
	 */
	public static String toJsonArrayString(String Id, String key) {
		if (TextUtils.isEmpty(Id)) {
			return "";
		}
		DistinctArrayList<String> list = new DistinctArrayList<String>();
		list.add(Id);
		return toJsonArrayString(list, key);
	}

  /**
   * Each id becomes an object keyed by key, so ids "7" and "9" with key "id" give
   * [{"id":"7"},{"id":"9"}]. A null or empty list gives "" rather than "[]".
   */
  public static String toJsonArrayString(ArrayList<String> ids, String key) {
    if (ids == null || ids.size() <= 0) {
      return "";
    }

    JSONArray jsonArray = new JSONArray();
    for (String id : ids) {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put(key, id);
        jsonArray.put(jsonObject);
      } catch (JSONException e) {
        Logger.d(e, "");
      }
    }
    return jsonArray.toString();
  }
}
