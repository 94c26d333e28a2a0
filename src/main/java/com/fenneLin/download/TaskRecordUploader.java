/*
 * Uploads cached task records one at a time: a what=0 message POSTs the next record, and each HTTP
 * 200 reply removes that record and posts the next, until none remain. The uploading flag blocks
 * new scheduling while this chain is active.
 */
package com.fenneLin.download;

import android.os.Message;

import com.fenneLin.util.StringUtils;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;

public final class TaskRecordUploader extends LooperThread implements HttpCallback {
    private boolean uploading = false;

    @Override
    protected final void handleMessage(Message msg) {
        if (msg.what != 0) return;

        String data = Config.GetTaskRecord_v2();
        // An empty queue ends the chain and lets scheduleUpload start a new one.
        if (!StringUtils.isNotEmpty(data)) {
            uploading = false;
            return;
        }

        try {
            String url = "http://task.readerapp.example:19999/api/action";
            var request = new HttpRequest(0, url, HttpMethod.METHOD_POST, this);
            // The body is encoded with the platform default charset.
            request.setBody(data.getBytes());
            HttpManager.getInstance().submitDownload(request);
        } catch (Exception e) {
            e.printStackTrace();
            uploading = false;
        }
    }


    public final void scheduleUpload(long delayMs) {
        if (uploading) return;

        Config.ClearInvalidTaskRecord_v2();
        handler.sendEmptyMessageDelayed(0, delayMs);
        uploading = true;
    }


    @Override
    public final void onComplete(int what, int arg1, Object data, Object extras) {
        if (what != 0) return;

        // On success, drop the sent record and continue with the next one
        if (arg1 == 200) {
            Config.RemoveTaskRecord_v2();
            handler.sendEmptyMessage(0);
        } else {
            // Any non-200 status ends the chain, and the record stays cached for the next
            // scheduleUpload.
            uploading = false;
        }
    }

    @Override
    public final void onUpdate(int what, int a1, int a2, Object remain) {
    }
}
