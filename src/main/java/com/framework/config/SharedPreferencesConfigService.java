/*
 * Stores settings in Android SharedPreferences through one process-wide instance. Writes are
 * routed by key: a FileBackedConfigKey with a non-empty file name goes to that named file, and
 * every other key goes to the default preferences; setValue applies asynchronously, commitValue
 * commits synchronously. Reads follow the same routing but fill gaps: a value missing from a named
 * file is migrated from the default preferences or seeded from the key's default, and defaults are
 * written only when non-empty. Lists are flattened into one string joined by LIST_SEPARATOR, and a
 * key that is a ValueInterceptor gets the last word on what getValue returns.
 */
package com.framework.config;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <code>ConfigService</code> to store in the default <code>DefaultSharedPreferences</code> associated with
 * the passed <code>Context</code>, or in a named file when the key provides one.
 * 
 * Internally this caches the shared preferences using {@link PreferencesCache}.
 */
public class SharedPreferencesConfigService implements ConfigService {

    /**
     * The application context when obtainable, resolved once in the constructor and used for every
     * preferences lookup.
     */
    private Context appContext;
    private static volatile SharedPreferencesConfigService instance;

    /**
     * Joins Array elements on write and splits them on read, so an element containing this text
     * comes back as several elements.
     */
    public static final String LIST_SEPARATOR = "\n-------\n";

    /**
     * Use {@link SharedPreferencesConfigService#getInstance(Context)}
     * 
     * @param context
     */
    private SharedPreferencesConfigService(Context context) {
        // Takes the context itself when it is an Application, then its application context, and
        // uses the given context only when that is null.
        if (context instanceof Application) {
            this.appContext = context;
        } else if (context.getApplicationContext() != null) {
            this.appContext = context.getApplicationContext();
        } else {
            this.appContext = context;
        }
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static SharedPreferencesConfigService getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesConfigService(context);
        }
        return instance;
    }

    @Override
    public void commitValue(ConfigKey key, Object value) {
        writeValue(key, value, true);
    }

    /**
     * Asynchronous write that getValue uses to migrate and seed values as a side effect of
     * reading.
     */
    private void applyValue(SharedPreferences prefs, ConfigValueType type, String key, Object value) {
        writeToPreferences(prefs, type, key, value, false);
    }

    @Override
    public Object getValueOrDefault(ConfigValueType type, String key, Object defVal) {
        // Always uses the default preferences; a missing key yields defVal, or the type's zero
        // value when defVal is null.
        SharedPreferences prefs = getDefaultPreferences();
        return readFromPreferences(prefs, type, key, defVal);
    }

    @Override
    public void setValue(ConfigKey key, Object value) {
        writeValue(key, value, false);
    }

    private void writeValue(ConfigKey key, Object value, boolean isSync) {

        // Keys with no file name, or an empty one, fall through to the default preferences below.
        if (key instanceof FileBackedConfigKey) {
            String filename = ((FileBackedConfigKey) key).getFileName();
            if (!TextUtils.isEmpty(filename)) {
                writeToPreferences(getPreferencesFile(filename), key.getValueType(), key.getKey(), value,
                        isSync);
                return;
            }
        }
        writeToPreferences(getDefaultPreferences(), key.getValueType(), key.getKey(), value, isSync);
    }

    private SharedPreferences getDefaultPreferences() {
        return getPreferencesFile(null);
    }

    private SharedPreferences getPreferencesFile(String filename) {
        return PreferencesCache.getNamedPreferences(appContext, filename);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getValue(ConfigKey key) {
        // Stays null until a stage finds a value, so each later stage runs only when the earlier
        // ones produced nothing.
        Object result = null;

        if (key instanceof FileBackedConfigKey) {
            String filename = ((FileBackedConfigKey) key).getFileName();
            if (!TextUtils.isEmpty(filename)) {
                SharedPreferences specificPref = getPreferencesFile(filename);

                // Key missing from the named file: copy it from the default preferences if present
                // there, otherwise seed it from the key's default.
                if (!specificPref.contains(key.getKey())) {
                    SharedPreferences sysPrefs = getDefaultPreferences();
                    if (sysPrefs.contains(key.getKey())) {
                        // The key is present here, so this returns the stored value, or null for
                        // an Array stored as an empty string.
                        result = readFromPreferences(sysPrefs, key.getValueType(), key.getKey(), result);

                        // migrate
                        if (result != null) {
                            // The default-preferences entry stays in place; the named file only
                            // gains a copy, written asynchronously.
                            applyValue(specificPref, key.getValueType(), key.getKey(), result);
                        }
                    }

                    if (result == null) {
                        Object valObj = key.getDefaultValue();
                        // An empty default such as 0, false or an empty string is not written, so
                        // the key stays absent and the read below returns the type's zero value.
                        if (isNonEmpty(valObj)) {
                            applyValue(specificPref, key.getValueType(), key.getKey(), valObj);
                            result = valObj;
                        }
                    }
                }

                if (result == null) {
                    // Yields the stored value, or the type's zero for a still-absent key; a null
                    // here, as for an absent or empty Array, falls through to the default
                    // preferences below.
                    result = readFromPreferences(specificPref, key.getValueType(), key.getKey(), result);
                }
            }
        }

        if (result == null) {
            SharedPreferences prefs = getDefaultPreferences();
            if (!prefs.contains(key.getKey())) {
                Object valObj = key.getDefaultValue();
                // For example HTTPDNS_TTL, absent on its first read, has default 60, which is
                // non-empty, so 60 is written back and returned.
                if (isNonEmpty(valObj)) {
                    applyValue(prefs, key.getValueType(), key.getKey(), valObj);
                    result = valObj;
                }
            }

            if (result == null) {
                // For example HEADER_SESSION has default "", which is empty and never written, so
                // this read of the absent key returns "".
                result = readFromPreferences(prefs, key.getValueType(), key.getKey(), result);
            }
        }

        // The interceptor receives the resolved value, which may be a zero value or null, and its
        // return value replaces it.
        return key instanceof ValueInterceptor ? ((ValueInterceptor) key).onGetValue(result) : result;
    }

    // Zero, false, empty strings and empty lists count as empty
    private boolean isNonEmpty(Object obj) {
        boolean isEmpty = true;
        if (obj == null) {
            isEmpty = true;
        } else if (obj instanceof String) {
            isEmpty = TextUtils.isEmpty((String) obj);
        } else if (obj instanceof Number) {
            // Truncates toward zero, so a default of 0.5f counts as empty and is never seeded.
            isEmpty = ((Number) obj).intValue() == 0;
        } else if (obj instanceof List) {
            isEmpty = ((List<Object>) obj).isEmpty();
        } else if (obj instanceof Boolean) {
            isEmpty = !(Boolean) obj;
        } else {
            isEmpty = false;
        }
        return !isEmpty;
    }

    @Override
    @Deprecated
    public void putValueLegacy(ConfigValueType type, String key, Object value) {
        SharedPreferences prefs = getDefaultPreferences();
        writeToPreferences(prefs, type, key, value, false);
    }

    @SuppressLint("CommitPrefEdits")
    private void writeToPreferences(SharedPreferences settings, ConfigValueType type, String key,
                                    Object value, boolean isSync) {
        // The value's runtime class must match the type, such as an Integer for Integer; a
        // mismatch throws ClassCastException and a null boxed value throws NullPointerException on
        // unboxing.
        switch (type) {
            case Array:
                // Array values must be an ArrayList of strings; the elements are stored as a
                // single joined string.
                List<String> list = (ArrayList<String>) value;
                StringBuilder stringBuilder = new StringBuilder();
                int listSize = list.size();
                for (String v : (ArrayList<String>) value) {
                    stringBuilder.append(v);
                    if (list.indexOf(v) != listSize - 1) {
                        stringBuilder.append(LIST_SEPARATOR);
                    }
                }
                // commit writes to disk before returning, while apply updates memory now and
                // writes in the background, as in every case below.
                if (isSync) {
                    settings.edit().putString(key, stringBuilder.toString()).commit();
                } else {
                    settings.edit().putString(key, stringBuilder.toString()).apply();
                }
                break;
            case Boolean:
                if (isSync) {
                    settings.edit().putBoolean(key, (Boolean) value).commit();
                } else {
                    settings.edit().putBoolean(key, (Boolean) value).apply();
                }
                break;
            case Float:
                if (isSync) {
                    settings.edit().putFloat(key, (Float) value).commit();
                } else {
                    settings.edit().putFloat(key, (Float) value).apply();
                }
                break;
            case Integer:
                if (isSync) {
                    settings.edit().putInt(key, (Integer) value).commit();
                } else {
                    settings.edit().putInt(key, (Integer) value).apply();
                }
                break;
            case Long:
                if (isSync) {
                    settings.edit().putLong(key, (Long) value).commit();
                } else {
                    settings.edit().putLong(key, (Long) value).apply();
                }
                break;
            case String:
                if (isSync) {
                    settings.edit().putString(key, (String) value).commit();
                } else {
                    settings.edit().putString(key, (String) value).apply();
                }
                break;
            default:
                break;
        }
    }

    private Object readFromPreferences(SharedPreferences settings, ConfigValueType type, String key,
                                       Object result) {
        // A present key's stored value replaces the passed fallback, even when it is the type's
        // zero.
        if (settings.contains(key)) {
            result = null;
            switch (type) {
                case Array:
                    String valueString = settings.getString(key, null);

                    // An empty stored string reads back as null rather than as an empty list.
                    if (!TextUtils.isEmpty(valueString)) {
                        String[] valueSplit = valueString.split(LIST_SEPARATOR);
                        result = new ArrayList<String>(Arrays.asList(valueSplit));
                    }
                    break;
                case Boolean:
                    result = settings.getBoolean(key, false);
                    break;
                case Float:
                    result = settings.getFloat(key, 0f);
                    break;
                case Integer:
                    result = settings.getInt(key, 0);
                    break;
                case Long:
                    result = settings.getLong(key, 0);
                    break;
                case String:
                    result = settings.getString(key, null);
                    break;
                default:
                    break;
            }
        } else if (result == null) {
            switch (type) {
                case Boolean:
                    result = false;
                    break;
                case Float:
                    result = 0.0f;
                    break;
                case Integer:
                    result = 0;
                    break;
                case Long:
                    result = 0L;
                    break;
                case String:
                    result = "";
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
