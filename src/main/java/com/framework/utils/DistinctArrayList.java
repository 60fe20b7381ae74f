package com.framework.utils;

import java.util.ArrayList;

/**
 * A list that holds each element once: adding one it already holds changes nothing.
 */
public class DistinctArrayList<E> extends ArrayList<E> {

    @Override
    public boolean add(E e) {
        return !contains(e) && super.add(e);
    }
}
