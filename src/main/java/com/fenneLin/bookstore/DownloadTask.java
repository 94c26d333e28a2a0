/*
 * A book download task that saves itself to JSON for two lists kept through TaskRecord: downloads
 * still to run and finished history. The execute-list pair keeps the download source and format.
 * Decoding it rebuilds runtime state: a fresh id from BookDownloadManager.nextId, state 1 so
 * dispatchTask resumes it, and downloadedSize taken from the temp file. The history pair keeps
 * only descriptive fields and leaves id, state and source unset. Two tasks are equal when uniqueId
 * and file path match.
 */
package com.fenneLin.bookstore;

import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.download2.TaskRecord;
import com.fenneLin.filebrowser.FileUtils;

public final class DownloadTask extends TaskRecord {
    public HttpRequest request;
    public int id;
    /**
     * 0 once submitted, 1 when restored from the execute list, 2 new or waiting to retry, 3
     * finished, 5 can't be downloaded; see BookDownloadManager.
     */
    public int state;
    public int bookId;
    public int formatCode;
    public String fileName;
    public String filePath;
    public String author;
    public String thumbUrl;
    public String intro;
    public DownloadSource downloadInfo;
    /**
     * Failed attempts in a row; BookDownloadManager retries while this is below 3.
     */
    public int retryCount;
    public long downloadedSize;
    /**
     * Size at the last 1% progress step.
     */
    public long lastNotifiedSize;
    /**
     * Size at the last listener notice, used for the 5% or 51200-byte spacing.
     */
    public long lastUpdateSize;
    /**
     * Expected byte count; after completion, the final file's length.
     */
    public long totalSize;
    public String format;
    public String source;
    public int bookstoreId;
    public long uniqueId;
    /**
     * Passed to HttpRequest.setResumeEnabled on every submit; false unless a caller sets it.
     */
    public boolean resumeEnabled = false;

    @Override
    public final void deCodeExcuteList(JsonObject2 obj) {
        super.deCodeExcuteList(obj);
        if (obj != null) {
            try {
                this.filePath = obj.getString("file_path");
                this.fileName = obj.getString("file_name");
                this.totalSize = obj.getLong("totalsize");
                this.thumbUrl = obj.optString("thumb");
                // Progress comes from the partial file on disk; the saved JSON holds no downloaded
                // size.
                this.downloadedSize = FileUtils.getFileSize(this.filePath + ".tmp");
                this.author = obj.optString("author");
                this.bookId = obj.getInt("bookid");
                this.bookstoreId = obj.getInt("bookstore");
                this.intro = obj.optString("intro");
                this.format = obj.optString("format");
                JsonArray sourceArray = obj.optArray("downInfos");
                this.id = BookDownloadManager.nextId();
                // State 1 makes dispatchTask resume from the temp file instead of restarting.
                this.state = 1;
                if (sourceArray != null) {
                    this.downloadInfo = new DownloadSource();
                    JsonObject2 sourceObj = sourceArray.getObject(0);
                    this.downloadInfo.sizeText = sourceObj.optString("sizeStr", "未知");
                    this.downloadInfo.url = sourceObj.optString("url");
                    this.downloadInfo.mimeType = sourceObj.optString("mimeType");
                }
                this.uniqueId = obj.optLong("uniqueid");
                this.source = obj.optString("source");
            } catch (JsonException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void deCodeHistorList(JsonObject2 obj) {
        super.deCodeHistorList(obj);
        if (obj != null) {
            try {
                this.filePath = obj.getString("file_path");
                this.fileName = obj.getString("file_name");
                this.totalSize = obj.getLong("totalsize");
                this.thumbUrl = obj.getString("thumb");
                this.bookId = obj.getInt("bookid");
                this.bookstoreId = obj.getInt("bookstore");
                this.author = obj.optString("author");
                this.intro = obj.optString("intro");
                this.uniqueId = obj.optLong("uniqueid");
                this.source = obj.optString("source");
            } catch (JsonException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final JsonObject2 enCodeExcuteList() {
        JsonObject2 json = super.enCodeExcuteList();
        try {
            json.put("file_path", (Object) this.filePath);
            json.put("file_name", (Object) this.fileName);
            json.put("totalsize", this.totalSize);
            json.put("thumb", (Object) this.thumbUrl);
            json.put("author", (Object) this.author);
            json.put("bookid", this.bookId);
            json.put("bookstore", this.bookstoreId);
            json.put("author", (Object) this.author);
            json.put("intro", (Object) this.intro);
            json.put("format", (Object) this.format);
            JsonArray sourceArray = new JsonArray();
            if (this.downloadInfo != null) {
                JsonObject2 sourceObj = new JsonObject2();
                sourceObj.put("sizeStr", (Object) this.downloadInfo.sizeText);
                sourceObj.put("url", (Object) this.downloadInfo.url);
                sourceObj.put("mimeType", (Object) this.downloadInfo.mimeType);
                sourceArray.put(sourceObj);
            }
            json.put("downInfos", sourceArray);
            json.put("uniqueid", this.uniqueId);
            json.put("source", (Object) this.source);
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public final JsonObject2 enCodeHistoryList() {
        JsonObject2 json = super.enCodeHistoryList();
        try {
            json.put("file_path", (Object) this.filePath);
            json.put("file_name", (Object) this.fileName);
            json.put("totalsize", this.totalSize);
            json.put("thumb", (Object) this.thumbUrl);
            json.put("bookid", this.bookId);
            json.put("bookstore", this.bookstoreId);
            json.put("author", (Object) this.author);
            json.put("intro", (Object) this.intro);
            json.put("uniqueid", this.uniqueId);
            json.put("source", (Object) this.source);
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = false;
        if (obj != null) {
            if (obj instanceof DownloadTask) {
                DownloadTask downloadTask = (DownloadTask) obj;
                if (this.uniqueId != downloadTask.uniqueId) {
                    return false;
                }
                if (this.filePath.equalsIgnoreCase(downloadTask.filePath)) {
                    z = true;
                }
            }
        }
        return z;
    }
}
