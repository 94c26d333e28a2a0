/*
 * Downloads online parameters on a timer and caches them in a private SharedPreferences file. A
 * what=1 message makes handleMessage submit an HTTP GET that carries the locally stored
 * update_version. onComplete saves the returned fields, runs the OnlineParams parsing steps and
 * schedules the next what=1 after KPrimeMsgInternal minutes, so each completed fetch starts the
 * wait for the next one. The fetching flag keeps only one request outstanding, and getParam reads
 * back the last saved values.
 */
package com.fenneLin.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.AppUtils;

public final class OnlineParamsLoader extends LooperThread implements HttpCallback {
    private final int mode;
    private boolean fetching = false;
    private SharedPreferences prefs = null;

    public OnlineParamsLoader() {
        mode = 1;
        prefs = MyApplication.getInstance().getSharedPreferences("fennelin_online_params_config", Context.MODE_PRIVATE);
    }

    private void startLoop(boolean isDelayed) {
        if (!running) return;

        Message msg = Message.obtain();
        msg.what = 1;
        if (isDelayed) {
            // The interval is in minutes; for example a value of 30 gives 1000*60*30 = 1,800,000
            // ms.
            int delay = 1000 * 60 * OnlineParams.PrimeMsg.KPrimeMsgInternal;
            handler.sendMessageDelayed(msg, delay);
        } else {
            handler.sendMessage(msg);
        }
    }

    private JsonObject2 saveParams(String json) {
        try {
            JsonObject2 response = new JsonObject2(json);
            // An empty JSON object saves nothing and returns null, so onComplete skips the
            // OnlineParams steps.
            if (response.length() <= 0) return null;

            int version = response.getInt("update_version");
            var itr = response.keys();
            var editor = this.prefs.edit();
            // This is read once, before the loop, so the comparison uses the version stored before
            // this response.
            int localVersion = this.prefs.getInt("pc_activity_ver", 0);
            while (itr.hasNext()) {
                String field = itr.next();
                // Every other top-level key maps to an object whose parameter_value is stored
                // under that key; a missing value is stored as "".
                if (field.equalsIgnoreCase("update_version")) continue;

                var obj = response.getJsonObject(field);
                String value = obj.optString("parameter_value", "");
                editor.putString(field, value);

                // A newer activity version is reported to the reply handler
                if (field.equalsIgnoreCase("pc_activity")) {
                    int target = obj.optInt("update_version", 0);
                    if (target > localVersion) {
                        // Storing the new version means the same activity version is not reported
                        // again on later fetches.
                        editor.putInt("pc_activity_ver", target);
                        Message msg = Message.obtain();
                        msg.what = 2;
                        replyHandler.sendMessage(msg);
                    }
                }
            }

            // All edits are written in this single commit. If any earlier step throws, the catch
            // returns null and nothing is committed, including update_version, so the next request
            // sends the old version again.
            editor.putInt("update_version", version).commit();
            return response;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final String getParam(String key) {
        return prefs.getString(key, "");
    }

    @Override
    protected final void handleMessage(Message msg) {
        // Other what codes are ignored, and so are triggers that arrive while a request is in
        // flight.
        if (msg.what != 1 || fetching) return;

        // With network type 0 no request is made and no onComplete follows, so nothing reschedules
        // the loop until refreshNow or another what=1 arrives.
        if (AppUtils.getCachedNetworkType() == 0) return;

        int local = this.prefs.getInt("update_version", 0);
        String url = "http://api.readerapp.example/client_books/online_parameters?type=0&update_version=" + local;
        var request = new HttpRequest(1, url, HttpMethod.METHOD_GET, this);
        HttpManager.getInstance().submitDownload(request);

        // Set only after submitting, and cleared only in onComplete for request id 1.
        fetching = true;
    }


    @Override
    public final void stop() {
        if (!running) return;

        handler.removeMessages(1);
        super.stop();
    }

    public final void refreshNow() {
        if (!running) return;

        // Removing queued what=1 messages first keeps a pending delayed trigger from starting a
        // second fetch right after this one.
        handler.removeMessages(1);
        startLoop(false);
    }

    public final void cancelPending() {
        if (!running) return;

        handler.removeMessages(1);
    }


    @Override
    public final void onComplete(int p1, int arg1, Object result, Object p3) {
        // Only the response to the request built in handleMessage, id 1, is handled.
        if (p1 != 1) return;

        fetching = false;

        if (arg1 == 200 && result != null) {
            JsonObject2 response = saveParams((String) result);
            if (response != null) {
                var ctx = MyApplication.getInstance();
                OnlineParams.ParseParamsDelay(ctx, 1);
                OnlineParams.PrepareCmccParams(ctx, 2);
            }
        }
        // The next fetch is scheduled whatever the status code or parse result, so a failed fetch
        // is retried after the normal interval.
        startLoop(true);
    }

    @Override
    public final void onUpdate(int what, int a1, int a2, Object remain) {
    }
}
