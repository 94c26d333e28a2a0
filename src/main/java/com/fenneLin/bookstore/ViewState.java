/*
 * One static int shared across the process, starting at 0.
 */
package com.fenneLin.bookstore;

public final class ViewState {
    public static int value = 0;
}
