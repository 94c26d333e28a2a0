/*
 * Sends event maps to the server from its own looper thread. postEvent wraps a map in message 0,
 * and handleMessage turns it into a POST request queued on HttpManager. Responses are ignored.
 */
package com.fenneLin.download;

import android.os.Message;

import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;

import java.util.Map;

/**
 * 事件消息发送
 */
public final class EventPoster extends LooperThread implements HttpCallback {
    /**
     * Pending messages are removed before stopping, so events not yet handled are discarded rather
     * than sent.
     */
    public final void stopPosting() {
        handler.removeCallbacksAndMessages(null);
        stop();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void handleMessage(Message msg) {
        if (msg.what == 0) {
            try {
                // Any exception while building or queueing the request is printed and swallowed,
                // so one bad event does not end the looper.
                Map<String, String> maps = (Map<String, String>) msg.obj;

                String url = new StringBuilder("http://api.reader.example")
                        .append("/event/notify").toString();

                HttpRequest request = new HttpRequest(0, url,
                                                      HttpMethod.METHOD_POST, this);
                request.setParams(maps);

                HttpManager.getInstance().queueTask(request, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The map is handed over by reference in the message, so callers should not change it after
     * posting.
     */
    public final void postEvent(Map<String, String> eventMaps) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = eventMaps;

        handler.sendMessage(msg);
    }

    @Override
    public final void onComplete(int requestType, int resCode,
                                 Object fullPath, Object url) {
    }

    @Override
    public final void onUpdate(int requestType, int curLen, int totalLen,
                               Object savePath) {
    }
}
