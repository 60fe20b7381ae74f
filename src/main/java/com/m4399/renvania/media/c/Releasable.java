/*
 * Something that can be let go once its holder is done.
 */
package com.m4399.renvania.media.c;

public interface Releasable {
    void release();
}
