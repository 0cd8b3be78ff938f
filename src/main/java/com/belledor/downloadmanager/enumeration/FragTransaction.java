package com.belledor.downloadmanager.enumeration;

/**
 * What should we do to the transaction of a fragment.
 */
public enum  FragTransaction {
    /**
     * The ADD_TO_BACKSTACK values combine a back stack entry with an add or a replace.
     */
    ADD,
    REPLACE,
    ADD_TO_BACKSTACK_AND_ADD,
    ADD_TO_BACKSTACK_AND_REPLACE,
    REMOVE
}
