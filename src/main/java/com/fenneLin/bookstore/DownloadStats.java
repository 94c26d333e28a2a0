/*
 * Four int counters and a count, all zero at the start; values always has length 4.
 */
package com.fenneLin.bookstore;

public final class DownloadStats {
    public int[] values;
    public int count = 0;

    public DownloadStats() {
        int[] iArr = new int[4];
        iArr[0] = 0;
        iArr[1] = 0;
        iArr[2] = 0;
        iArr[3] = 0;
        this.values = iArr;
    }
}
