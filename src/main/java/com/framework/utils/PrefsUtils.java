/*
 * Stores values in the app's default SharedPreferences through one cached SharedPreferences object
 * and one cached Editor shared by every put method. Each put calls apply, so the change is visible
 * in memory at once and reaches disk asynchronously. String lists are joined with separator, and
 * objects are stored as Base64 text of their Java serialization.
 */
package com.framework.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

@Deprecated
public class PrefsUtils {

  private static SharedPreferences prefs;
  /**
   * Shared by every put, so apply commits whatever this editor holds, including changes made by
   * other callers.
   */
  private static SharedPreferences.Editor editor;

  /**
   * Stored lists are split on this exact text, so changing it makes lists written with the old
   * value read back as one item.
   */
  public static String separator = "\n-------\n";

  public static SharedPreferences.Editor getEditor() {
    editor = editor == null ? getPrefs().edit() : editor;
    return editor;
  }

  public static SharedPreferences getPrefs() {
    prefs = prefs == null ? PreferenceManager.getDefaultSharedPreferences(
        AppContextHolder.getApplication()) : prefs;
    return prefs;
  }

  /**
   * Reverses serialize by decoding Base64 and then calling readObject. Any exception while reading
   * the object gives null.
   */
  private static Object deserialize(String data) {
    byte[] buf = Base64.decode(data, Base64.DEFAULT);
    ByteArrayInputStream bais = new ByteArrayInputStream(buf);
    ObjectInputStream ois = null;
    try {
      ois = new ObjectInputStream(bais);
      return ois.readObject();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      try {
        bais.close();
        if (ois != null) {
          ois.close();
        }
      } catch (Exception ex2) {
        ex2.printStackTrace();
      }
    }
    return null;
  }

  public static boolean contains(String key) {
    return getPrefs().contains(key);
  }

  public static void putInt(String key, int value) {
    getEditor().putInt(key, value);
    getEditor().apply();
  }

  /**
   * value is unboxed, so a null Boolean throws NullPointerException.
   */
  public static void putBoolean(String key, Boolean value) {
    getEditor().putBoolean(key, value);
    getEditor().apply();
  }

  public static void putObject(String key, Object value) {
    getEditor().putString(key, serialize(value));
    getEditor().apply();
  }

  public static void putString(String key, String value) {
    getEditor().putString(key, value);
    getEditor().apply();
  }

  public static Boolean getBoolean(String key, Boolean def) {
    return getPrefs().getBoolean(key, def);
  }

  public static Integer getInteger(String key, Integer def) {
    return getPrefs().getInt(key, def);
  }

  public static void putLong(String key, Long value) {
    getEditor().putLong(key, value);
    getEditor().apply();
  }

  public static String getString(String key, String def) {
    return getPrefs().getString(key, def);
  }

  public static Long getLong(String key, Long def) {
    return getPrefs().getLong(key, def);
  }

  public static void putFloat(String key, Float value) {
    getEditor().putFloat(key, value);
    getEditor().apply();
  }

  public static Float getFloat(String key, Float def) {
    return getPrefs().getFloat(key, def);
  }

  /**
   * def is turned into the stored form, with each item followed by separator, so a missing key
   * parses the same way as a stored list. String.split drops the trailing empty piece. An empty
   * stored or default value gives null, not an empty list.
   */
  public static ArrayList<String> getStringList(String key, ArrayList<String> def) {
    String originalString = "";
    if (def != null) {
      Iterator iterator = def.iterator();

      while (iterator.hasNext()) {
        String defString = (String) iterator.next();
        originalString = originalString + defString + separator;
      }
    }

    String stored = getPrefs().getString(key, originalString);
    ArrayList result = null;
    if (!TextUtils.isEmpty(stored)) {
      String[] listString = stored.split(separator);
      ArrayList<String> list = new ArrayList(Arrays.asList(listString));
      result = list;
    }

    return result;
  }

  /**
   * Adds separator after each item whose first index is not the last position, so [a, b] gives a,
   * separator, b. When the last item repeats an earlier one, a trailing separator is added, which
   * split drops on reading. An empty list stores "", which reads back as null.
   */
  public static void putStringList(String key, ArrayList<String> value) {
    int size = value.size();
    String listString = "";

    for (String action : value) {
      listString = listString + action;
      if (value.indexOf(action) != size - 1) {
        listString = listString + separator;
      }
    }

    getEditor().putString(key, listString);
    getEditor().apply();
  }

  /**
   * Returns Base64 text of the object's Java serialized form, or null on IOException, for example
   * when the value is not Serializable.
   */
  private static String serialize(Object obj) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream oos = null;

    try {
      oos = new ObjectOutputStream(baos);
      oos.writeObject(obj);
      return new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
    } catch (IOException ex) {
      ex.printStackTrace();
    } finally {
      try {
        baos.close();
        if (oos != null) {
          oos.close();
        }
      } catch (IOException ex2) {
        ex2.printStackTrace();
      }
    }

    return null;
  }

  /**
   * Returns null for a missing or empty value as well as for one that fails to deserialize.
   */
  public static Object getObject(String key) {
    String prefsString = getPrefs().getString(key, "");
    return !TextUtils.isEmpty(prefsString) ? deserialize(prefsString) : null;
  }

}
