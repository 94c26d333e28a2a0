/*
 * Fetches resource lists from the reader API and hands parsed ResMeta.MResInfo lists to
 * ResListListener callbacks. requestResList stores the listener under the request type, which is
 * also the HTTP request id; onComplete takes it back out by that id, puts it in the listener field
 * for the parse methods, and reports HTTP and parse errors itself. Type 1 is parsed as a skin
 * array, types 2 and 3 as a paged list whose counters advance after each delivered page. release
 * drops the singleton, so a later getInstance starts with fresh counters.
 */
package com.fenneLin.resstore;

import android.text.format.Time;

import com.fenneLin.application.MyApplication;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 资源管理器
 */
public final class ResStoreManager implements HttpCallback {
    // 单例
    private static ResStoreManager instance;

    // 每页个数
    private int pageSize;

    // request type -> listener
    private HashMap<Integer, ResListListener> pendingListeners
            = new HashMap<Integer, ResListListener>();
    
    // 当前请求类型
    private int requestType;

    /**
     * Set by onComplete just before parsing; the parse methods read it to deliver a successful
     * list, so it must be assigned first.
     */
    private ResListListener listener;

    // 类型page
    PageCounter pageForType2 = new PageCounter();
    /**
     * Page counters for types 2 and 3; each feeds the page query parameter and advances only after
     * a page parses.
     */
    PageCounter pageForType3 = new PageCounter();

    public ResStoreManager() {
        // Page size follows screen density: 120 gives 10, 160 gives 15, and 240 or any other value
        // gives 20.
        switch (AppUtils.getStandardDensity()) {
            case 120:
                pageSize = 10;
                break;
            case 160:
                pageSize = 15;
                break;
            case 240:
            default:
                pageSize = 20;
        }
    }
    
    public static ResStoreManager getInstance() {
        if (instance == null)
            instance = new ResStoreManager();
        return instance;
    }
    
    public static void release() {
        if (instance == null)
            return;

        instance.pendingListeners.clear();
        // With the map cleared, replies still in flight find no listener and are only logged.
        instance = null;
    }

    /**
     * 请求资源列表
     */
    public final void requestResList(int type, ResListListener l) {
        // Remembers the most recent type; the parse methods pass it to onResult on success.
        requestType = type;

        // map request type to listener
        pendingListeners.remove(requestType);
        // A newer request of the same type replaces the older listener, so only the last caller of
        // that type is answered.
        pendingListeners.put(requestType, l);

        // request url
        StringBuilder url = new StringBuilder("http://api.reader.example");
        if (type == 1) {
            url.append("/resource/app_skin");
            url.append("?version=").append(MyApplication.serverPort);
        } else {
            url.append("/appres/queryResList.json");
            url.append("?version=1&");
            url.append("typeid=").append(type);
            url.append("&page=");
            // Only types 2 and 3 have counters; for any other type the page value is left empty.
            if(type==2){
                url.append(pageForType2.page);
            }else if(type==3){
                url.append(pageForType3.page);
            }
            // Example: type 2 with its counter at 4 gives
            // ...typeid=2&page=4&pagesize=200&devicetype=0&vercode=...
            url.append("&pagesize=").append(200);
            url.append("&devicetype=").append(0);
            url.append("&vercode=").append(MyApplication.appVersionCode);
        }

        // submit
        HttpRequest req = new HttpRequest(type, url.toString(),
                HttpMethod.METHOD_GET, this, type);
        // The type is both the request id and the tag, which is how onComplete finds the listener
        // and picks the parser.
        HttpManager.getInstance().queueTask(req, true);
    }

    /**
     * 上报资源统计/skin资源统计
     */
    public static void reportResourceStat(int resType, int resId) {
        StringBuilder url = new StringBuilder("http://api.reader.example");

        // Skins use the id parameter and other resources use resource_id, e.g. resType 2 with
        // resId 7 gives /resource/statistic?resource_id=7.
        if (resType == 1) {
            // /resource/app_skin/statistic?id=??
            url.append("/resource/app_skin/statistic?id=");
        } else {
            // /resource/statistic?resource_id=??
            url.append("/resource/statistic?resource_id=");
        }

        url.append(resId);
        // Id -1 with a null callback: the request is sent and its reply is not read.
        HttpRequest req = new HttpRequest(-1, url.toString(),
                HttpMethod.METHOD_GET, null);
        HttpManager.getInstance().queueTask(req, false);
    }

    @Override
    public final void onComplete(int requestId, int responseCode, Object content, Object tag) {
        int code = 0;
        // Removing the entry makes each listener one-shot; a second reply for the same id finds
        // nothing and is only logged.
        listener = pendingListeners.remove(requestId);
        if (listener == null) {
            DebugLog.logWithCaller("Invalid request: " + requestId);
            return;
        }

        // HTTP errors reach the listener with the status code as result code and no data.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            listener.onResult(requestId, responseCode, null);
            return;
        }

        // Ids other than 1, 2 and 3 leave code at 0, so the listener is not called.
        switch (requestId) {
            case 1:
                code = parseSkinList((String) content, tag);
                break;
            case 2:
            case 3:
                code = parseResList(requestId, (String) content, tag);
                break;
        }

        // parse error
        if (code != 0 && listener != null)
            listener.onResult(requestId, code , null);
    }

    // 解析皮肤列表
    private int parseSkinList(String content, Object tag) {
        // Returns 0 after delivering the list, -1 for empty content or any exception, and
        // Integer.MIN_VALUE for an empty array; onComplete forwards nonzero codes to the listener.
        int code = 0;
        if (content == null || content.length() <= 0) {
            code = -1;
            return code;
        }

        try {
            JsonArray skinArr;
            skinArr = new JsonArray(content);

            // error occurred
            if (skinArr.length() <= 0) {
                code = Integer.MIN_VALUE;
            } else {
                // read resource info
                List<ResMeta.MResInfo> skinList = new ArrayList<ResMeta.MResInfo>(
                        skinArr.length());
                for (int i=0;i<skinArr.length(); i++) {
                    JsonObject2 skinObj = skinArr.getObject(i);

                    ResMeta.MResInfo skin = new ResMeta.MResInfo();
                    skin.id             = skinObj.getInt("id");
                    // Skins always get type 1, matching the request type that produced them.
                    skin.type           = 1;
                    skin.dlCount        = skinObj.getInt("downloadCount");
                    skin.fileUrl        = skinObj.optString("url");
                    skin.title          = skinObj.optString("name");
                    skin.size           = skinObj.getLong("size");
                    skin.bottomPicUrl   = skinObj.optString("thumb");
                    skin.headPicUrl     = skinObj.optString("image");
                    skin.posterNickname = skinObj.optString("author");
                    skin.skinPreList    = new ArrayList<String>();
                    readStringList(skin.skinPreList, skinObj.optArray("previews"));
                    skin.skinMd5        = skinObj.optString("hash");
                    skinList.add(skin);
                }

                if (listener != null)
                    listener.onResult(requestType, 0, skinList); // success
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = -1;
        }

        return code;
    }

    // 读取StringList
    private static void readStringList(List<String> list, JsonArray arr) {
        // A null array adds nothing, so a missing previews field leaves an empty list rather than
        // null.
        if (null == arr)
            return;

        for (int i=0; i<arr.length(); i++)
            list.add(arr.getString(i));
    }

    @SuppressWarnings("deprecation")
    private int parseResList(int requestId, String content, Object tag) {
        // Uses the same result codes as parseSkinList, plus -1 when the reply has a message field;
        // only JsonException is caught here, so other runtime exceptions reach the caller.
        int code = 0;
        if (content == null || content.length() <= 0) {
            code = -1;
            return code;
        }

        try {
            JsonObject2 jObj = new JsonObject2(content);
            if (jObj.get("message") != null) {
                code = -1;
                return code;
            }

            JsonArray resArr = jObj.getArray("appResList");
            if (resArr == null || resArr.length() <= 0) {
                code = Integer.MIN_VALUE;
                return code;
            }

            // read resource info
            boolean hasHdRes = AppPaths.isHdResourceEnabled();
            List<ResMeta.MResInfo> arrayList = new ArrayList<ResMeta.MResInfo>(
                    resArr.length());
            for (int i=0;i<resArr.length(); i++) {
                ResMeta.MResInfo resInfo = new ResMeta.MResInfo();
                JsonObject2 resObj = resArr.getObject(i);
                resInfo.id = resObj.getInt("id");
                resInfo.type = resObj.getInt("resType");
                resInfo.dlCount = resObj.getInt("downloadCount");

                // With HD resources enabled, an entry with a non-empty hdResUrl takes the HD URL,
                // size and checksum; otherwise, and whenever HD is off, the standard fields are
                // used.
                if (hasHdRes) {
                    String hdUrl = resObj.optString("hdResUrl");
                    if (hdUrl.length() > 0) {
                        resInfo.fileUrl = "http://static.reader.example/reader-web" + hdUrl;
                        resInfo.title  = resObj.getString("resName");
                        resInfo.size = resObj.optLong("hdResFileSize", 0);
                        resInfo.fileMd5 = resObj.getString("hdResUrlOutter");
                        resInfo.hasHdRes = true;
                    } else {
                        resInfo.fileUrl = "http://static.reader.example/reader-web" + resObj.getString("resUrl");
                        resInfo.title  = resObj.getString("resName");
                        resInfo.size = resObj.optLong("resFileSize", 0);
                        resInfo.fileMd5 = resObj.getString("resUrlOutter");
                        resInfo.hasHdRes = false;
                    }
                } else {
                    resInfo.fileUrl = "http://static.reader.example/reader-web" + resObj.getString("resUrl");
                    resInfo.title  = resObj.getString("resName");
                    resInfo.size = resObj.optLong("resFileSize", 0);
                    resInfo.fileMd5 = resObj.getString("resUrlOutter");
                    resInfo.hasHdRes = false;
                }

                resInfo.posterNickname = resObj.getString("ownerNickname");
                resInfo.bottomPicUrl = "http://static.reader.example/reader-web" + resObj.getString("mobileThumbnailUrl");
                resInfo.headPicUrl = "http://static.reader.example/reader-web" + resObj.getString("origThumbnailUrl");
                Time t = new Time();
                // gmtCreate is read as epoch milliseconds and formatted as year-month-day.
                t.set(resObj.getLong("gmtCreate"));
                resInfo.date = t.format("%Y-%m-%d");

                // A bad color string is ignored so one entry cannot fail the whole list; if only
                // the title color fails, the font color is already set.
                try {
                    String themeFontColor = resObj.optString("themeFontColor", "0");
                    // OR with 0xff000000 forces full opacity: "ff0000" becomes 0xffff0000 and the
                    // default "0" gives opaque black; the title color falls back to the font color
                    // text.
                    resInfo.themeFontColor = 0xff000000 | Integer.parseInt(themeFontColor, 16);
                    resInfo.themeFontTitleColor = 0xff000000 | Integer.parseInt(resObj
                            .optString("themeTitleFontColor", themeFontColor), 16);
                }
                catch (Exception e) {
                }
                arrayList.add(resInfo);
            }

            // success
            if (listener != null)
                listener.onResult(requestType, 0, arrayList);

            // to the next page
            if(requestId==2){
                // The counter advances only after a page was delivered, so a failed reply retries
                // the same page next time.
                pageForType2.page++;
            }else if(requestId==3){
                pageForType3.page++;
            }

        } catch (JsonException e) {
            e.printStackTrace();
            code = -1;
        }

        return code;
    }

    @Override
    public final void onUpdate(int arg0, int arg1, int arg2, Object arg3) {
    }
}
