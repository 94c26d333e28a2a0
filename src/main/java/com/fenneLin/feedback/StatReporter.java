/*
 * Reports usage two ways: named events, some with key/value maps, go to the analytics library, and
 * HTTP requests go to the reader API through HttpManager. The static helpers queue GET requests
 * with a null callback, so their replies are not read. uploadReadLog is the one request here sent
 * with this object as callback; it posts the cached click log and onComplete clears that cache
 * when the server answers status 0. onComplete also handles REQ_REDEEM_POINTS replies by clearing
 * the credits cache.
 */
package com.fenneLin.feedback;

import android.content.Context;
import android.os.Build;

import com.fenneLin.activityComm.FloatingToast;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.DebugLog;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 统计上报类
 */
public final class StatReporter implements HttpCallback {
    // 全局单实例
    private static StatReporter instance;

    /**
     * Request ids let onComplete tell replies apart.
     */
    private static final int REQ_BOOK_READ_LOG = 1;
    private static final int REQ_REDEEM_POINTS = Integer.MAX_VALUE - 4;

    // 缓冲字符
    private static StringBuilder bidBuilder = new StringBuilder(128);
    /**
     * Both builders are static and reused; each call resets the length to 0 first, so earlier text
     * never leaks into a new string.
     */
    private static StringBuilder queryBuilder = new StringBuilder(512);

    /**
     * 增加统计
     */
    public static void reportAppDownClick(Context context, String downloadUrl) {
        com.umeng.analytics.Analytics.onEvent(context, "appdown_click", downloadUrl);
    }

    /**
     * 增加统计
     */
    public static void reportFuncClick(Context context, String functionName) {
        com.umeng.analytics.Analytics.onEvent(context, "func_click", functionName);
    }

    /**
     * 功能统计
     */
    public static void reportFuncStat(Context context, String description) {
        com.umeng.analytics.Analytics.onEvent(context, "func_statistics", description);
    }

    /**
     * 获取本单实例
     */
    public static StatReporter getInstance() {
        if (instance == null)
            instance = new StatReporter();
        return instance;
    }

    public static void reportCmccSubscribe(int hb,int subscribe) {
        // With a null callback the reply is dropped. Example: hb 3 and subscribe 1 request
        // ...cmccsubscribe?pkg=3&subscribed=1.
        HttpManager.getInstance().queueTask(new HttpRequest(2147483642, "http://api.reader.example" +
                "/books/mp/cmccsubscribe?pkg="+hb+"&subscribed="+subscribe, HttpMethod.METHOD_GET, null), false);
    }


    /**
     * 统计点击章节
     */
    public static void reportChapterClick(Context c, String bid, boolean isBgOrder) {
        HashMap<String, String> map = new HashMap<String, String>();

        // Example: bid "1024" becomes "1024(false)"; the suffix is always false here.
        bidBuilder.setLength(0);
        bidBuilder.append(bid);
        bidBuilder.append('(');
        bidBuilder.append(false);
        bidBuilder.append(')');
        map.put("bid", bidBuilder.toString());
        map.put("isfree", String.valueOf(false));
        map.put("bgorder", String.valueOf(isBgOrder));
        // Debug builds prefix the event name with the channel key prefix, keeping debug events
        // apart from the plain cmcc_book_charpter_click event.
        if (MyApplication.isDebug) {
            com.umeng.analytics.Analytics.onEvent(c, new StringBuilder(String.valueOf(OnlineParams.KChannelKeyPrefix)).append("_cmcc_book_charpter_click").toString(), map);
        }else{
            com.umeng.analytics.Analytics.onEvent(c, "cmcc_book_charpter_click", map);
        }
    }

    /**
     * 订购成功
     */
    public static void reportCmccOrderOk(String bid) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("local-channel", OnlineParams.KChannelKey);
        map.put("cmcc-channel", bid);
        map.put("version", MyApplication.versionName);
        map.put("model", Build.MODEL);
        map.put("os", Build.VERSION.RELEASE);
        com.umeng.analytics.Analytics.onEvent(MyApplication.getInstance().getApplicationContext(),"cmcc_charpter_order_ok_v2", map);
    }

    /**
     * 免费章节订购
     */
    public static void reportCmccOrderFree(String bid) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("local-channel", OnlineParams.KChannelKey);
        map.put("cmcc-channel", bid);
        map.put("version", MyApplication.versionName);
        com.umeng.analytics.Analytics.onEvent(MyApplication.getInstance().getApplicationContext(),"cmcc_charpter_order_free", map);
    }

    /**
     * 搜索统计
     */
    public static void searchKeyword(String keyword) {
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into +, so "a b" is sent as keyword=a+b; query_type and need_books are fixed at 0.
        queryBuilder.setLength(0);
        queryBuilder.append("http://api.reader.example")
                .append("/client_books/query_keyword?")
                .append("query_type=")
                .append(0)
                .append("&keyword=")
                .append(URLEncoder.encode(keyword))
                .append("&need_books=")
                .append(0)
                .append("");
        HttpManager.getInstance().queueTask(new HttpRequest(2147483645, queryBuilder.toString(), HttpMethod.METHOD_GET, null), false);
    }

    /**
     * 上传阅读日志
     */
    public void uploadReadLog() {
        // Null or empty means nothing is cached, so no request is made.
        String logData = ClickCacheDb.loadClickLog();

        // no new data
        if (logData == null || logData.length() <= 0)
            return;

        // build url
        StringBuilder url = new StringBuilder("http://api.reader.example");
        url.append("/client_books/batch_read_log");

        // make post params
        Map<String, String> map = new HashMap<String, String>();
        // Form fields: imei carries MyApplication.appId and data the JSON array text, e.g.
        // [{"bid":1,...}].
        map.put("imei", MyApplication.appId);
        map.put("data", logData);

        // make req
        try {
            HttpRequest req = new HttpRequest(REQ_BOOK_READ_LOG,
                    url.toString(), HttpMethod.METHOD_POST, this);
            req.setParams(map);
            // Sent with this object as callback, so the reply reaches onComplete under
            // REQ_BOOK_READ_LOG.
            HttpManager.getInstance().submitDownload(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onComplete(int requestId, int responseCode, Object data,
                           Object tag) {
        // A non-200 reply is ignored, so cached clicks and credits stay for a later attempt.
        if (responseCode != HttpURLConnection.HTTP_OK)
            return;

        switch (requestId) {
            case REQ_BOOK_READ_LOG: {
                try {
                    // Only status 0 clears the click cache; another status or a parse error keeps
                    // the rows so the next upload sends them again.
                    JsonObject2 jObj = new JsonObject2((String)data);

                    // sucess
                    if (jObj.getInt("status") == 0) {
                        // clear click cache
                        ClickCacheDb.clearClickCache();
                    }
                }
                catch (Exception ex) {
                }
            } break;

            case REQ_REDEEM_POINTS: {
                try {
                    DebugLog.logWithCaller("积分报告 = " + (String)data);
                    JsonObject2 jObj = new JsonObject2((String)data);
                    // On success the credits cache is cleared first, then redeemedPoints from the
                    // nested data object is shown in a toast for 5000 ms.
                    if (jObj.getBoolean("success")) {
                        // 清空积分缓存
                        ClickCacheDb.clearCreditsCache();
                        JsonObject2 jTemp = jObj.getObject("data");
                        final int points = jTemp.getInt("redeemedPoints");

                        FloatingToast.makeTitled(MyApplication.getInstance(), "阅读星任务积分提醒",
                                String.format("恭喜您完成本次任务，您成功获得（%d）积分，请至个人中心查看并兑换", new Object[]{Integer.valueOf(points)}),
                                5000).show();
                    } else {
                        // A failure with code 1 also clears the credits cache; any other code
                        // keeps it.
                        if (jObj.getInt("code") == 1) {
                            ClickCacheDb.clearCreditsCache();
                        }
                    }
                }
                catch (Exception ex) {
                }
            } break;
        }
    }

    @Override
    public final void onUpdate(int requestId, int responseCode, int progress,
                         Object tag) {
    }
}
