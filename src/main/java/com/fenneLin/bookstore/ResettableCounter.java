/*
 * A static count shared by the process; reset puts it back to 0.
 */
package com.fenneLin.bookstore;

public final class ResettableCounter {
    public static int count = 0;

    public static void reset() {
        count = 0;
    }
}
