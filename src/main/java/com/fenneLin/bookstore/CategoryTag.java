/*
 * A named tag with a count and sort value, starting null and 0.
 */
package com.fenneLin.bookstore;

public final class CategoryTag {
    public String name;
    public int count;
    public int sort;

    {
        this.name = null;
        this.count = 0;
        this.sort = 0;
    }
}
