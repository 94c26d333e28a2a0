/*
 * Holds a BookStoreDataLoader with a changeable flag and index; the loader reference is final.
 */
package com.fenneLin.bookstore;

final class PendingRequest {
    final BookStoreDataLoader target;
    boolean enabled;
    int index;

    PendingRequest(BookStoreDataLoader target2, boolean enabled2, int index2) {
        this.target = target2;
        this.enabled = enabled2;
        this.index = index2;
    }
}
