package com.fenneLin.bookstore;

/**
 * The range of store items loaded so far, 0 until it is set.
 */
public final class StorePaging {
    /**
     * Static and shared app-wide; both stay 0 until a caller sets them.
     */
    public static int beginIndex = 0;
    public static int endIndex = 0;
}
