/*
 * One page of a book category listing, with paging numbers, descriptive text and the books on that
 * page.
 */
package com.fenneLin.bookstore;

import java.util.List;

public final class BookCategoryPage {
    public int type;
    public int page;
    public String title;
    public int pageSize;
    public String cover;
    public String author;
    public String intro;
    /**
     * Null until filled, not an empty list.
     */
    public List<BookMeta.MBookSimpleInfo> books;
    public int totalCount;
    public int totalPages;

    {
        this.type = 0;
        this.title = null;
        this.author = null;
        this.cover = null;
        this.intro = null;
        this.books = null;
    }
}
