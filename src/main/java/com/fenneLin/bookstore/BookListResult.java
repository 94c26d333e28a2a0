/*
 * Title, items and total count of a book list result.
 */
package com.fenneLin.bookstore;

import java.util.List;

public final class BookListResult {
    public String title;
    public List<StoreItem> items;
    public int total;
}
