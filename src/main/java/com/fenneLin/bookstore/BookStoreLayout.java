/*
 * Grid sizing numbers and a list of styles that stays null until assigned.
 */
package com.fenneLin.bookstore;

import java.util.List;

public final class BookStoreLayout {
    public int padding;
    public int columns;
    public int spacing;
    public List<BookMeta.MBookStoreStyle> styles;
    public int rows;

    {
        this.styles = null;
    }
}
