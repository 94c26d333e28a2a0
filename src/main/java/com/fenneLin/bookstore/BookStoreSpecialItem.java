/*
 * A store item that adds a rank to BookStoreItem's fields.
 */
package com.fenneLin.bookstore;

public final class BookStoreSpecialItem extends BookStoreItem {
    public int rank;
}
