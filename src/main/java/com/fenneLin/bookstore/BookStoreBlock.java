/*
 * A titled store section of a header item plus special items; the items list starts null.
 */
package com.fenneLin.bookstore;

import java.util.List;

public final class BookStoreBlock {
    public int type;
    public String title;
    public String subtitle;
    public BookStoreSpecialItem header;
    public List<BookStoreSpecialItem> items;

    {
        this.type = 0;
        this.title = null;
        this.items = null;
    }
}
