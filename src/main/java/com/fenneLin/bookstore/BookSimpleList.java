/*
 * A titled list of simple book entries; the initializer leaves books null rather than empty, so
 * check before iterating.
 */
package com.fenneLin.bookstore;

import java.util.List;

public final class BookSimpleList {
    public int type;
    public String title;
    public String author;
    public String intro;
    public int id;
    public int count;
    public List<BookMeta.MBookSimpleInfo> books;

    {
        this.type = 0;
        this.title = null;
        this.author = null;
        this.intro = null;
        this.count = 0;
        this.books = null;
    }
}
