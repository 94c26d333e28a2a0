/*
 * A selectable store list entry with a title and numeric attributes.
 */
package com.fenneLin.bookstore;

public final class StoreItem {
    public String title;
    public int count;
    public int id;
    public int kind;
    public int price;
    public int rank;
    public boolean selected;
}
