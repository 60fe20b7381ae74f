/*
 * Reads Bundle and Intent extras leniently: missing keys, null containers and unparsable values
 * give a default (empty string, 0 or the caller's value) rather than an exception. Values of
 * another type are converted through their string form, and the Intent overloads delegate to the
 * Bundle ones on the extras.
 */
package com.framework.utils;

import android.content.Intent;
import android.os.Bundle;

/**
 * BundleUtil
 */
public class BundleUtils {
	public static String getString(Bundle bundle, String key) {
		if (bundle != null) {
			Object value = bundle.get(key);
			if (value != null) {
				// Non-string values are stringified, so an Integer 5 comes back as "5".
				return value instanceof String ? (String) value : String
						.valueOf(value);
			}
		}
		return "";
	}

	public static int getInt(Bundle bundle, String key) {
		return getInt(bundle, key, 0);
	}

	public static int getInt(Bundle bundle, String key, int defValue) {
		if (bundle != null) {
			try {
				Object value = bundle.get(key);
				if (value == null) {
					return defValue;
				}
				if (value instanceof Integer) {
					return (Integer) value;
				}
				// Other types are parsed from toString: the string "42" gives 42, while " 7 " or a
				// Long too large for an int throws and falls through to defValue.
				return Integer.valueOf(value.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return defValue;
	}

	public static long getLong(Bundle bundle, String key) {
		return getLong(bundle, key, 0);
	}

	/**
	 * A null bundle, missing key or unparsable value returns defValue.
	 */
	public static long getLong(Bundle bundle, String key, long defValue) {
		if (bundle != null) {
			try {
				Object value = bundle.get(key);
				if (value == null) {
					return defValue;
				}
				if (value instanceof Long) {
					return (Long) value;
				}
				return Long.valueOf(value.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return defValue;
	}

	public static String getString(Intent intent, String key) {
		if (intent == null) {
			return "";
		}
		return getString(intent.getExtras(), key);
	}

	public static int getInt(Intent intent, String key) {
		return getInt(intent, key, 0);
	}

	public static int getInt(Intent intent, String key, int defValue) {
		if (intent == null) {
			return defValue;
		}
		int result = getInt(intent.getExtras(), key, defValue);
		// A zero result triggers a second parse of the trimmed string, so " 7 " (which the Bundle
		// path rejects, returning the default 0) becomes 7; with a non-zero defValue that failure
		// returns defValue and this retry does not happen.
		if (result == 0) {
			try {
				result = Integer.parseInt(getString(intent.getExtras(), key).trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static long getLong(Intent intent, String key) {
		return getLong(intent, key, 0);
	}

	public static long getLong(Intent intent, String key, long defValue) {
		if (intent == null) {
			return defValue;
		}
		return getLong(intent.getExtras(), key, defValue);
	}
}
