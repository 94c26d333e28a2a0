package com.fenneLin.download;

import com.fenneLin.util.AppUtils;

import java.util.Map;

/**
 * 事件消息发送管理
 */
public final class EventReporter extends BaseWorker {
    private static EventReporter instance;
    private EventPoster poster;

    public EventReporter() {
        super();
        poster = new EventPoster();
        poster.start();
    }

    /**
     * 释放资源
     */
    public static void release() {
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

        if (AppUtils.getCachedNetworkType() != 0) {
            instance.poster.postEvent(eventMaps);
        }
    }
}
