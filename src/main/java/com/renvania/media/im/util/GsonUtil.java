package com.renvania.media.im.util;

import com.google.gson.m;

/**
 * The overloads without a default fall back to false, 0 or an empty string.
 */
public class GsonUtil {

  public static boolean optBoolean(m jsonObject, String key) {
    return optBoolean(jsonObject, key, false);
  }

  public static double optDouble(m jsonObject, String key) {
    return optDouble(jsonObject, key, 0);
  }

  public static float optFloat(m jsonObject, String key) {
    return optFloat(jsonObject, key, 0);
  }

  public static int optInt(m jsonObject, String key) {
    return optInt(jsonObject, key, 0);
  }

  public static long optLong(m jsonObject, String key) {
    return optLong(jsonObject, key, 0);
  }

  public static String optString(m jsonObject, String key) {
    return optString(jsonObject, key, "");
  }

  /**
   * The default is returned when either check on the key fails or the read throws; the exception
   * is only printed, never passed on.
   */
  public static boolean optBoolean(m jsonObject, String key,
      boolean defaultValue) {
    if (jsonObject.e(key) && jsonObject.b(key).v()) {
      try {
        return jsonObject.b(key).d();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return defaultValue;
  }

  public static double optDouble(m jsonObject, String key,
      double defaultValue) {
    if (jsonObject.e(key) && jsonObject.b(key).v()) {
      try {
        return jsonObject.b(key).h();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return defaultValue;
  }

  public static float optFloat(m jsonObject, String key, float defaultValue) {
    if (jsonObject.e(key) && jsonObject.b(key).v()) {
      try {
        return jsonObject.b(key).i();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return defaultValue;
  }

  public static int optInt(m jsonObject, String key, int defaultValue) {
    if (jsonObject.e(key) && jsonObject.b(key).v()) {
      try {
        return jsonObject.b(key).j();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return defaultValue;
  }

  public static long optLong(m jsonObject, String key, long defaultValue) {
    if (jsonObject.e(key) && jsonObject.b(key).v()) {
      try {
        return jsonObject.b(key).o();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return defaultValue;
  }

  /**
   * Same pattern as the other getters, so a key failing either check returns defaultValue, which
   * may be null.
   */
  public static String optString(m jsonObject, String key,
      String defaultValue) {
    if (jsonObject.e(key) && jsonObject.b(key).v()) {
      try {
        return jsonObject.b(key).r();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return defaultValue;
  }
}
