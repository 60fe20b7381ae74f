/*
 * Exposes a single integer version through the getVersion method.
 */
package com.download;

public interface Versioned {
    int getVersion();
}
