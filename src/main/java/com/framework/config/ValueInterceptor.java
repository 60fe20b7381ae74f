package com.framework.config;

/**
 * The value passed in may be null, for example an absent Array key.
 */
public interface ValueInterceptor {

    /*
     * If your ConfigKey extends this interface, this function is called before
     * the value is returned so you get a chance to modify the value before it's
     * returned.
     */
    public Object onGetValue(Object value);
}
