/*
 * Four display states that AbstractEmptyHolder maps onto its show methods.
 */
package com.renvania.framework.refresh.empty;

public enum EmptyStatus {
    DEFAULT,
    LOADING,
    ERROR,
    NO_NETWORK,
}
