/*
 * Paging and sort settings; sortMode starts at -1, the counts at 0.
 */
package com.fenneLin.bookstore;

public final class BookSortOption {
    public int sortMode = -1;
    public int page;
    public int pageSize;
    public int total;
}
