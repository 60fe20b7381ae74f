/*
 * Makes an org.json array usable with Java serialization and SharedPreferences by always going
 * through its JSON text. The factory methods build an instance either from an array member of a
 * JSONObject or from a string stored in preferences. save writes the text under the same
 * preference file and key that fromPref reads. During serialization the array is written as one
 * string after the default fields, and readObject parses that string and refills the elements in
 * index order.
 */
package cn.m4399.support.serialize;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import logging.core.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerializableJSONArray extends JSONArray implements Serializable {
    private static final long serialVersionUID = 5082077504445313608L;

    private SerializableJSONArray() {
    }

    /**
     * Copies by reparsing src.toString(), so a JSONArray is round-tripped through its text and a
     * String is parsed directly.
     */
    private SerializableJSONArray(Object src) throws JSONException {
        super(src.toString());
    }

    /**
     * Never returns null: a missing key, a non-array value or a parse failure all give an empty
     * array.
     */
    public static SerializableJSONArray fromJSONObject(JSONObject json, String key) {
        try {
            JSONArray array = json.optJSONArray(key);
            if (array != null) {
                return new SerializableJSONArray(array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new SerializableJSONArray();
    }

    /**
     * Unlike fromJSONObject, this returns null when the key is absent, the stored string is empty,
     * or reading or parsing throws, so callers must null-check.
     */
    public static SerializableJSONArray fromPref(Context context, String preferName, String key) {
        try {
            SharedPreferences pref = context.getSharedPreferences(preferName,
                    Context.MODE_PRIVATE);
            if (pref.contains(key)) {
                String preference = pref.getString(key, "");
                if (!TextUtils.isEmpty(preference)) {
                    return new SerializableJSONArray(preference);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("restore serializable json array failed: %s", e.getMessage());
        }

        return null;
    }

    /**
     * Must read in the same order writeObject wrote: default fields first, then the JSON string.
     * If parsing fails the exception is only printed and the array is left empty.
     */
    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
        ois.defaultReadObject();
        try {
            JSONArray arr = new JSONArray((String) ois.readObject());
            for (int i = 0; i < arr.length(); i++) {
                // Putting each element at its own index rebuilds the original order, e.g. the text
                // [1,"a"] puts 1 at index 0 and "a" at index 1.
                put(i, arr.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        oos.writeObject(toString());
    }

    /**
     * apply commits the edit asynchronously; any exception is logged and not rethrown.
     */
    public void save(Context context, String preferName, String key) {
        try {
            context.getSharedPreferences(preferName, Context.MODE_PRIVATE)
                    .edit()
                    .putString(key, toString())
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("Save serializable json array failed: %s", e.getMessage());
        }
    }
}
