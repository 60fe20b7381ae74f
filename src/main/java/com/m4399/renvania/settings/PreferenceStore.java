/*
 * Wraps one private SharedPreferences file whose name each subclass supplies, with all writes
 * going through a single shared Editor. Plain put methods only queue edits and return this for
 * chaining. The AndCommit variants, commit and apply flush every edit pending on that editor,
 * including ones queued earlier by other callers. Serializable objects are stored as Base64 text
 * of their Java serialized bytes, and getObject reverses that.
 */
package com.m4399.renvania.settings;

import android.content.SharedPreferences;
import android.util.Base64;

import com.m4399.framework.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.Map;
import java.util.Set;

public abstract class PreferenceStore {
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;
    /**
     * Records whether the most recent putObject call actually queued its value; putObjectAndCommit
     * reads it.
     */
    private boolean lastObjectQueued;


    protected PreferenceStore() {
        // getPreferenceName runs during this superclass constructor, before subclass fields are
        // initialized. An override must therefore not depend on instance fields; the subclasses
        // shown return literals.
        preferences = BaseApplication.getApplication().getSharedPreferences(getPreferenceName(),
                android.content.Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public abstract String getPreferenceName();

    /**
     * Missing keys read as 0, false, "" or null depending on the getter. Use contains or the
     * WithDefault variants to tell a stored zero from an absent key.
     */
    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * 获取保存的Object对象
     *
     * @param key      键值
     * @param tClazz   类型标记
     * @param <T>      Object类型
     * @return 返回key保存的的Object类型对象
     */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Class<? extends Serializable> tClazz) {
        // Returns null when the key is absent. It also returns null when decoding, deserialization
        // or class loading fails; those errors are only printed.
        if (preferences.contains(key)) {
            final String productBase64 = preferences.getString(key, null);
            final byte[] base64Bytes = Base64.decode(productBase64, Base64.DEFAULT);
            final ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                return (T) ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (ois != null)
                        ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * 获取键值对应的字符串
     *
     * @param key      键值
     * @param defValue 为空时默认的缺省值
     * @return 键所对应的字符串，不存在时返回defValue
     */
    public String getStringWithDefault(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public Set<String> getStringSet(String key) {
        return preferences.getStringSet(key, null);
    }

    public PreferenceStore putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    public boolean putLongAndCommit(String key, long value) {
        editor.putLong(key, value);
        return editor.commit();
    }

    public PreferenceStore putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    public boolean putIntAndCommit(String key, int value) {
        editor.putInt(key, value);
        return editor.commit();
    }

    public PreferenceStore putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public boolean putBooleanAndCommit(String key, boolean value) {
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public PreferenceStore putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public boolean putStringAndCommit(String key, String value) {
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * 保存Object对象到Prefence中
     *
     * @param key   键值
     * @param value 准备保存的Object数据对象,该对象必须实现Serializable
     */
    public PreferenceStore putObject(String key, Serializable value) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        // Reset first so a failure here is not masked by a true left over from an earlier call. On
        // failure the key's pending value is left untouched.
        lastObjectQueued = false;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            final String base64Product = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.putString(key, base64Product);
            lastObjectQueued = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (oos != null)
                    oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * 保存Object对象到Prefence中
     *
     * @param key   键值
     * @param value 准备保存的Object数据对象,该对象必须实现Serializable
     * @return 保存是否成功
     */
    public boolean putObjectAndCommit(String key, Serializable value) {
        // The commit runs even when serialization failed, so any other pending edits are still
        // written.
        putObject(key, value);
        // Commits every edit pending on the shared editor, not only this key, and returns false
        // when the object could not be serialized or the commit failed.
        return commit() && lastObjectQueued;
    }

    public PreferenceStore putAllStrings(Map<String, String> map) {
        Set<String> keys = map.keySet();
        for(String key : keys){
            // With the Android editor, a null map value removes that key instead of storing null.
            editor.putString(key, map.get(key));
        }
        return this;
    }

    public boolean putAllStringsAndCommit(Map<String, String> map) {
        Set<String> keys = map.keySet();
        for(String key : keys){
            editor.putString(key, map.get(key));
        }
        return editor.commit();
    }

    public PreferenceStore putStringSet(String key, Set<String> stringSet) {
        // The removal and every other pending edit are committed to disk at once, even in this
        // non-committing variant. The new set then stays queued until a later commit or apply.
        editor.remove(key);
        editor.commit();
        editor.putStringSet(key, stringSet);
        return this;
    }

    public boolean putStringSetAndCommit(String key, Set<String> stringSet) {
        editor.remove(key);
        editor.commit();
        editor.putStringSet(key, stringSet);
        return editor.commit();
    }

    public boolean commit() {
        return editor.commit();
    }

    public PreferenceStore remove(String key) {
        editor.remove(key);
        return this;
    }

    public boolean removeAndCommit(String key) {
        editor.remove(key);
        return editor.commit();
    }

    public PreferenceStore clear() {
        // Android performs a queued clear first at commit time, so puts queued in the same batch
        // survive whatever order they were called in.
        editor.clear();
        return this;
    }

    public boolean clearAndCommit() {
        editor.clear();
        return editor.commit();
    }

    public void apply() {
        // Writes asynchronously and reports no result, unlike commit.
        editor.apply();
    }

    public int getIntWithDefault(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBooleanWithDefault(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long getLongWithDefault(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }
}
