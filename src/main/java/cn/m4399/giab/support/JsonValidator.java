/*
 * Validates a JSON object against an ordered list of checks built with chained add calls. Each
 * check names a key path. All keys but the last are walked as nested objects, and the last key's
 * value is tested for equality or for non-emptiness. Validation logs and stops at the first check
 * that fails or whose path cannot be walked.
 */
package cn.m4399.giab.support;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonValidator {
    private final List<JsonCheck> checks = new ArrayList<>();

    public JsonValidator addEquals(Object expect, String... keys) {
        checks.add(new ValueCheck(expect, keys));
        return this;
    }

    public JsonValidator addNotEmpty(String... keys) {
        checks.add(new NonEmptyCheck(keys));
        return this;
    }

    public boolean validate(JSONObject src) {
        // With no checks registered, any source passes.
        if (checks.size() > 0) {
            for (JsonCheck checkItem : checks) {
                JSONObject result = findObject(src, checkItem.keys);
                if (result != null) {
                    if (!checkItem.check(result)) {
                        Logger.error("Check '%s' not passed, expect %s",
                                Arrays.toString(checkItem.keys), checkItem.getClass().getSimpleName());
                        return false;
                    }
                } else {
                    Logger.error("Retrieve '%s' on src failed", Arrays.toString(checkItem.keys));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the object that should hold the last key: for keys a, b, c it returns src.a.b, and
     * for a single key it returns src itself. Null keys, zero keys or a missing intermediate
     * object yield null, which validate treats as a failure.
     */
    private JSONObject findObject(JSONObject src, String... keys) {
        // 获取到 keys 之前的所有 JsonObject。
        if (keys != null && keys.length > 0) {
            JSONObject result = src;
            for (int i = 0; i < keys.length - 1; i++) {
                if (result != null) {
                    result = result.optJSONObject(keys[i]);
                } else {
                    break;
                }
            }
            return result;
        }
        return null;
    }

    private static abstract class JsonCheck {
        final String[] keys;

        JsonCheck(String[] keys) {
            this.keys = keys;
        }

        abstract boolean check(JSONObject src);

        String lastKey() {
            return keys[keys.length - 1];
        }
    }

    private static class ValueCheck extends JsonCheck {
        final Object expected;

        ValueCheck(Object expect, String... keys) {
            super(keys);
            this.expected = expect;
        }

        @Override
        boolean check(JSONObject src) {
            // A string value is compared with the text of the expected value, so expected 1
            // matches "1" and expected null matches "null"; other values are compared with equals,
            // and a missing value passes only when null is expected.
            Object value = src.opt(lastKey());
            if (value instanceof String) {
                return value.equals(String.valueOf(expected));
            }
            return (expected == null && value == null) || (expected != null && expected.equals(value));
        }
    }

    private static class NonEmptyCheck extends JsonCheck {
        NonEmptyCheck(String[] keys) {
            super(keys);
        }

        @Override
        public boolean check(JSONObject src) {
            Object value = src.opt(lastKey());
            // A missing key fails, and so do empty strings and empty arrays; every other present
            // value, such as 0, false or an empty object, passes.
            if (value == null) {
                return false;
            }
            if (value instanceof String) {
                return !TextUtils.isEmpty(String.valueOf(value));
            } else if (value instanceof JSONArray) {
                return ((JSONArray) value).length() > 0;
            }
            return true;
        }
    }
}
