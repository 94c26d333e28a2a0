/*
 * A download's URL, size label and MIME type, all null at first.
 */
package com.fenneLin.bookstore;

public final class DownloadSource {
    public String sizeText;
    public String url;
    public String mimeType;

    {
        this.sizeText = null;
        this.url = null;
        this.mimeType = null;
    }
}
