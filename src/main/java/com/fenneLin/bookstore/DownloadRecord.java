/*
 * Plain record of a download's status, file name and path, sequence and size.
 */
package com.fenneLin.bookstore;

public final class DownloadRecord {
    public int status;
    public String fileName;
    public int sequence;
    public String filePath;
    public long fileSize;
}
