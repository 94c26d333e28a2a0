/*
 * A changeable flag and index, false and 0 until assigned.
 */
package com.fenneLin.bookstore;

final class PendingState {
    boolean enabled;
    int index;

    PendingState() {
    }
}
