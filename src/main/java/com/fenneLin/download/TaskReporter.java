/*
 * Records user task actions as JSON strings in Config's task-record cache and triggers their
 * upload through a TaskRecordUploader owned by a lazily created singleton. Each report builds a
 * record with a taskAction, identifiers and a Unix-seconds timestamp, caches it, then schedules an
 * immediate upload.
 */
package com.fenneLin.download;

import com.fenneLin.config.Config;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.AppUtils;

public final class TaskReporter extends BaseWorker {
    private static TaskReporter instance = null;
    private TaskRecordUploader uploader;

    /**
     * The uploader binds to the constructing thread's looper, so construction must happen on a
     * thread that has one.
     */
    public TaskReporter() {
        uploader = new TaskRecordUploader();
        uploader.start();
    }

    public static void scheduleUpload(long arg0) {
        if (instance == null) {
            instance = new TaskReporter();
        }

        // The singleton is created even when offline; cached records wait for a later call.
        if (AppUtils.getCachedNetworkType() == 0) return;

        instance.uploader.scheduleUpload(arg0);
    }

    public static void reportBookshelfUse(long arg0, String arg1, String arg2) {
        try {
            JsonObject2 record = new JsonObject2();
            record.put("taskAction", (Object) "useBookshelf");
            record.put("bookId", arg0);
            record.put("bookName", (Object) arg1);
            record.put("bookAuthor", (Object) arg2);
            // Integer division turns milliseconds into seconds, so 12,345 becomes 12.
            record.put("ts", System.currentTimeMillis() / 1000L);
            // Caching comes first, so the record survives when the upload is skipped for lack of
            // network.
            Config.CacheTaskRecord_v2(record.toString());
            scheduleUpload(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three sharePost reports build the same record and differ only in the type value.
     */
    public static void reportSharePostType2(long arg0) {
        try {
            JsonObject2 record = new JsonObject2();
            record.put("taskAction", (Object) "sharePost");
            record.put("type", 2);
            record.put("id", arg0);
            record.put("ts", System.currentTimeMillis() / 1000L);
            Config.CacheTaskRecord_v2(record.toString());
            scheduleUpload(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportSharePostType1(long arg0) {
        try {
            JsonObject2 record = new JsonObject2();
            record.put("taskAction", (Object) "sharePost");
            record.put("type", 1);
            record.put("id", arg0);
            record.put("ts", System.currentTimeMillis() / 1000L);
            Config.CacheTaskRecord_v2(record.toString());
            scheduleUpload(0L);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public static void reportSharePostType3(long arg0) {
        try {
            JsonObject2 record = new JsonObject2();
            record.put("taskAction", (Object) "sharePost");
            record.put("type", 3);
            record.put("id", arg0);
            record.put("ts", System.currentTimeMillis() / 1000L);
            Config.CacheTaskRecord_v2(record.toString());
            scheduleUpload(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
