/*
 * Callbacks from BookDownloadManager: onProgress gets a task id, onFinish the id and an HTTP
 * status or -1001.
 */
package com.fenneLin.bookstore;

public interface DownloadListener {
    void onProgress(int i);

    void onFinish(int i, int i2);
}
