/*
 * A message with a title, text, numeric code and an untyped payload, all empty at first.
 */
package com.fenneLin.bookstore;

public final class BookStoreMessage {
    public String title;
    public String message;
    public int code;
    public Object payload;

    {
        this.title = null;
        this.message = null;
        this.code = 0;
        this.payload = null;
    }
}
