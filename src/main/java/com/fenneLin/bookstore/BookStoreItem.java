/*
 * Base store entry; description defaults to an empty string, name to null.
 */
package com.fenneLin.bookstore;

public class BookStoreItem {
    public String description;
    public String name;
    public int id;
    public int type;

    {
        this.type = 0;
        this.name = null;
        this.description = "";
    }
}
