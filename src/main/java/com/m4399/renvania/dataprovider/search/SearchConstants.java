/*
 * Declares three int kind constants, valued 2, 3 and 4.
 */
package com.m4399.renvania.dataprovider.search;

public interface SearchConstants {
    int KIND_SECOND = 2;
    int KIND_THIRD = 3;
    int KIND_FOURTH = 4;

}
