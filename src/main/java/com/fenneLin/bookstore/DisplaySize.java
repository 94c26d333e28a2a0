/*
 * Process-wide display width and height, 0 until some code sets them.
 */
package com.fenneLin.bookstore;

public final class DisplaySize {
    public static int displayWidth = 0;
    public static int displayHeight = 0;
}
