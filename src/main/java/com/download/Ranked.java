/*
 * Exposes a single integer rank through the getRank method.
 */
package com.download;

public interface Ranked {
    int getRank();
}
