package cn.m4399.login.union.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class with logging in operation models.
 * Each operation has its custom extra arguments.
 */
public class LoginModel {

    private Map<String, String> extraArg = new HashMap<>();

    /**
     * Set extra argument pairs.
     *
     * @param key   The extra argument key.
     * @param value The extra argument value.
     * @return Return itself for programing easily.
     */
    public LoginModel extraArg(String key, String value) {
        extraArg.put(key, value);
        return this;
    }

    /**
     * Set extra argument with kv.
     *
     * @param extraArg The extra argument map, all of its pairs are added.
     * @return Return itself for programing easily.
     */
    public LoginModel extraArg(Map<String, String> extraArg) {
        this.extraArg.putAll(extraArg);
        return this;
    }


    /**
     * Get extra argument key and value map.
     *
     * @return The extra argument map.
     */
    public Map<String, String> extraArg() {
        return extraArg;
    }
}
