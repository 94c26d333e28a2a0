/*
 * Static entry point for event reporting. The first reportEvent call creates an instance that owns
 * a started EventPoster thread, and later calls reuse it. release stops that thread and clears the
 * instance, so the next report builds a new one.
 */
package com.fenneLin.download;

import com.fenneLin.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件消息发送管理
 */
public final class EventReporter extends BaseWorker {
    private static EventReporter instance;
    private EventPoster poster;

    /**
     * The poster thread is started as soon as the reporter is built.
     */
    public EventReporter() {
        super();
        poster = new EventPoster();
        poster.start();
    }

    /**
     * 释放资源
     */
    public static void release() {
        // Stops the poster's looper before dropping the instance so its thread does not stay
        // alive.
        if (instance != null) {
            instance.poster.stopPosting();

            instance = null;
        }
    }

    /**
     * 向服务器发送事件消息
     */
    public static void reportEvent(Map<String, String> eventMaps) {
        if (instance == null) {
            instance = new EventReporter();
        }

        // Events are dropped, not queued, while the cached network type is 0.
        if (AppUtils.getCachedNetworkType() != 0) {
            instance.poster.postEvent(eventMaps);
        }
    }

    /**
     * 书籍加入书架失败
     */
    public static void reportShelfAddFailed(Object bookId, String title, String author) {
        // Sends a map such as type "shelf_add_failed", bid "123" and the title and author; the
        // book id is turned into text with String.valueOf.
        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("type", "shelf_add_failed");
        eventMap.put("bid", String.valueOf(bookId));
        eventMap.put("title", title);
        eventMap.put("author", author);
        reportEvent(eventMap);
    }
}
