/*
 * Enumerates network settings, each with a preference key, value type and default, all kept in the
 * default preferences because getFileName returns null.
 */
package com.framework.config;

public enum NetworkConfigKey implements ConfigKey,FileBackedConfigKey {
	HTTPDNS_TTL("pref.httpdns.ttl", ConfigValueType.Integer,60),
	HEADER_SESSION("pref.http.session", ConfigValueType.String,""),
	;

	private String key;
	private ConfigValueType valueType;
	private Object defaultValue;

	/**
	 * Leaves the default null, so a missing key is never seeded and reads of it yield the type's
	 * zero value.
	 */
	private NetworkConfigKey(String key, ConfigValueType type) {
		this.key = key;
		this.valueType = type;
	}

	private NetworkConfigKey(String key, ConfigValueType type, Object defValue) {
		this.key = key;
		this.valueType = type;
		this.defaultValue = defValue;
	}

	/**
	 * Linear scan on the stored key string; returns null when no constant matches, including for a
	 * null argument.
	 */
	public static NetworkConfigKey keyOf(String key) {
		for (NetworkConfigKey k : NetworkConfigKey.values()) {
			if (k.key.equals(key)) {
				return k;
			}
		}

		return null;
	}

	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public ConfigValueType getValueType() {
		return valueType;
	}

	@Override
	public String getFileName() {
		return null;
	}
}
