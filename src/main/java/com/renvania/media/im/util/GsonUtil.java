/*
 * Reads typed values from a Gson JsonObject without throwing. A missing key, a JSON null, an array
 * or object value, or a failed conversion all fall back to a default. The two-argument forms pass
 * false, 0 or "" as that default to the three-argument forms.
 */
package com.renvania.media.im.util;

import com.google.gson.JsonObject;

public class GsonUtil {

  public static boolean optBoolean(JsonObject jsonObject, String key) {
    return optBoolean(jsonObject, key, false);
  }

  public static double optDouble(JsonObject jsonObject, String key) {
    return optDouble(jsonObject, key, 0);
  }

  public static float optFloat(JsonObject jsonObject, String key) {
    return optFloat(jsonObject, key, 0);
  }

  public static int optInt(JsonObject jsonObject, String key) {
    return optInt(jsonObject, key, 0);
  }

  public static long optLong(JsonObject jsonObject, String key) {
    return optLong(jsonObject, key, 0);
  }

  public static String optString(JsonObject jsonObject, String key) {
    return optString(jsonObject, key, "");
  }

  public static boolean optBoolean(JsonObject jsonObject, String key,
      boolean defaultValue) {
    // jsonObject itself must not be null, since has is called outside the try. For a string
    // primitive, getAsBoolean parses the text, so "true" yields true and "1" yields false.
    if (jsonObject.has(key) && jsonObject.get(key).isJsonPrimitive()) {
      try {
        return jsonObject.get(key).getAsBoolean();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return defaultValue;
  }

  public static double optDouble(JsonObject jsonObject, String key,
      double defaultValue) {
    if (jsonObject.has(key) && jsonObject.get(key).isJsonPrimitive()) {
      try {
        // Numeric strings such as "2.5" are parsed; text like "abc" throws NumberFormatException,
        // which is printed, and the default is returned.
        return jsonObject.get(key).getAsDouble();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return defaultValue;
  }

  public static float optFloat(JsonObject jsonObject, String key, float defaultValue) {
    if (jsonObject.has(key) && jsonObject.get(key).isJsonPrimitive()) {
      try {
        return jsonObject.get(key).getAsFloat();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return defaultValue;
  }

  public static int optInt(JsonObject jsonObject, String key, int defaultValue) {
    if (jsonObject.has(key) && jsonObject.get(key).isJsonPrimitive()) {
      try {
        // getAsInt truncates a fractional number, e.g. 3.7 gives 3.
        return jsonObject.get(key).getAsInt();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return defaultValue;
  }

  public static long optLong(JsonObject jsonObject, String key, long defaultValue) {
    if (jsonObject.has(key) && jsonObject.get(key).isJsonPrimitive()) {
      try {
        return jsonObject.get(key).getAsLong();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return defaultValue;
  }

  public static String optString(JsonObject jsonObject, String key,
      String defaultValue) {
    if (jsonObject.has(key) && jsonObject.get(key).isJsonPrimitive()) {
      try {
        // Numbers and booleans come back as their text, e.g. 5 as "5" and true as "true".
        return jsonObject.get(key).getAsString();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return defaultValue;
  }
}
