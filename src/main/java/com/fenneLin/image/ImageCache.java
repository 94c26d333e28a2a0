/*
 * Serves ImageView bitmaps keyed by the string in the view's tag_first tag, which may be an
 * absolute file path, a "res_<id>" resource key or an http(s) URL. Every display variant checks
 * memoryCache first; display and displayAsync pass misses to the lazily created loadThread, while
 * displayFromCache and loadLocalImage decode on the calling thread and do not use the network.
 * Downloaded images are stored as files whose names buildCachePath derives from an MD5 of the key.
 * The loader thread reads this object's httpClient, memoryCache, mainHandler and pendingRunnables
 * directly. pendingRunnables lets a memory hit cancel a UI task that the loader has already posted
 * for the same view.
 */
package com.fenneLin.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.free.xsw.reader.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.http.Md5Util;
import com.fenneLin.http.HttpManager;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.SkinManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Process-wide image cache. It keeps an in-memory map of soft references to bitmaps and an on-disk
 * cache of downloaded images, and it hands off misses to a single background ImageLoadThread. The
 * maps are read and written from both the UI thread and the loader thread, so they are
 * synchronized.
 */
public final class ImageCache {
    /**
     * Created by the first getInstance call and set back to null by release, so a later
     * getInstance builds a fresh cache with new directories and a new HTTP client.
     */
    private static ImageCache instance;
    /**
     * Assigned in the constructor, so it stays null until getInstance has run at least once.
     */
    public static String bookCoverDir; // 缓存图片文件夹
    /**
     * buildCachePath uses this directory whenever the caller passes a null dir, so it holds
     * downloaded files for views without a tag_forth directory.
     */
    private String netBookCoverDir = AppPaths.rootDir + "/.iBook_tmp123/netbookcover/"; // 网络图片文件夹
    /**
     * Written by the loader thread in downloadBitmap for every http(s) key and read right after
     * that call, when the display tasks are built.
     */
    String currentFilePath; // 当前图片的路径
    /**
     * Null until the first memory miss in display or displayAsync. After that the same thread is
     * reused through enqueue.
     */
    private ImageLoadThread loadThread; // 加载图片的线程
    /**
     * Returned by the getCached methods when the path has no entry. It can stay null when
     * SkinManager has no instance at construction time.
     */
    private Bitmap defaultBitmap; // 默认Bitmap，在没加载到图片之前显示
    AbstractHttpClient httpClient = null;
    /**
     * Bound to the main looper, so tasks that the loader thread posts here run on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each view to the newest display or error task queued for it. The loader replaces and
     * cancels older entries, and a memory hit removes and cancels the entry so a stale task cannot
     * overwrite the hit.
     */
    Map<ImageView, Runnable> pendingRunnables = Collections.synchronizedMap(new HashMap<ImageView, Runnable>());
    /**
     * Keys are the tag_first strings as used at lookup time, including any "_sample_suffix_w_h"
     * tail, so one source decoded at two sizes gets two entries.
     */
    Map<String, SoftReference<Bitmap>> memoryCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    private ImageCache() {
        bookCoverDir = AppPaths.rootDir + "/.iBook_tmp123/bookcover/";
        if (SkinManager.getInstance() != null) {
            defaultBitmap = SkinManager.getInstance().defaultBitmap;
        }
        // mkdirs also creates missing parents. It returns false when the directory already exists,
        // and that result is ignored here.
        File file2 = new File(netBookCoverDir);
        file2.mkdirs();

        file2 = new File(bookCoverDir);
        file2.mkdirs();
        HttpParams httpParams = new BasicHttpParams();
        // 启用cookie
        httpParams.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
        HttpProtocolParams.setHttpElementCharset(httpParams, HTTP.UTF_8);
        HttpProtocolParams.setUseExpectContinue(httpParams, true);
        HttpProtocolParams.setUserAgent(httpParams, HttpManager.userAgent);

        // A request waits up to 10 s for a pooled connection. With 100 allowed both in total and
        // per route, a single image host may use the whole pool.
        ConnManagerParams.setTimeout(httpParams, 10000);
        ConnManagerParams.setMaxTotalConnections(httpParams, 100);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(100));

        // Connect and socket-read timeouts are 60 s each, so a stalled download can hold the
        // single loader thread for up to a minute per read.
        HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
        HttpConnectionParams.setSoTimeout(httpParams, 60000);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", createSslSocketFactory(), 443));

        // A thread-safe manager is used because the HTTP client is shared and driven from the
        // loader thread.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        manager.closeIdleConnections(30, TimeUnit.SECONDS);
        httpClient = new DefaultHttpClient(manager,
                httpParams);
        // The redirect handler receives this cache. downloadBitmap also follows 301, 302 and 303
        // responses itself.
        httpClient.setRedirectHandler(new ImageRedirectHandler(this));
        // Sharing HttpManager's cookie store sends the same session cookies on image requests as
        // on other requests.
        httpClient.setCookieStore(HttpManager.getInstance().getCookieStore()); // 共享cookie
    }

    public static ImageCache getInstance() {
        if (instance == null)
            instance = new ImageCache();
        return instance;
    }

    /**
     * Teardown runs in this order: shut down the connections, ask the loader to exit, recycle the
     * default bitmap and every live cached bitmap, then drop the singleton.
     */
    public static void release() {
        if (instance != null) {
            instance.httpClient.getConnectionManager().shutdown();
            if (instance.loadThread != null)
                instance.loadThread.cancel();
            if (instance.defaultBitmap != null) {
                instance.defaultBitmap.recycle();
                instance.defaultBitmap = null;
            }
            if (instance.memoryCache != null) {
                // Iterating a synchronizedMap requires holding its lock by hand, which this block
                // does so that the loader thread cannot put entries during the loop.
                synchronized (instance.memoryCache) {
                    for (Map.Entry<String, SoftReference<Bitmap>> entry : instance.memoryCache.entrySet()) {
                        Bitmap bmtmp = entry.getValue().get();
                        if (bmtmp != null)
                            bmtmp.recycle();
                    }
                    instance.memoryCache.clear();
                }
            }
            instance = null;
        }
    }

    /**
     * Uses the platform's default HTTPS socket factory, which is registered for port 443.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        return SSLSocketFactory.getSocketFactory();
    }

    /**
     * 加载bitmap
     *
     * @param path 路径或标识
     * @return bitmap
     */
    public final Bitmap loadBitmap(String path) {
        // Decodes at full size (-1, -1) and never downloads. An http(s) path only succeeds if its
        // file already exists in netBookCoverDir, and any other prefix returns null. The result is
        // cached under the unchanged path.
        Bitmap bmtmp = null;

        if (path.startsWith("/")) {
            bmtmp = AppUtils.decodeSampledFile(path, -1, -1);
        } else if (path.startsWith("res_")) {
            // Takes the text after "res_" as the id, so "res_123456" becomes 123456. A non-numeric
            // tail throws NumberFormatException.
            int resID = Integer.parseInt(path.substring(4));
            bmtmp = AppUtils.decodeSampledResource(MyApplication.getInstance().getResources(), resID, -1, -1);
        } else if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            String filename = buildCachePath(path, null);
            bmtmp = AppUtils.decodeSampledFile(filename, -1, -1);
        }
        if (bmtmp != null) {
            memoryCache.put(path, new SoftReference<Bitmap>(bmtmp));
        }
        return bmtmp;
    }

    /**
     * 获取path对应的cache图片, path可以是图片路径、网址、或特定标识(如""、"res_123456"等)
     *
     * @param path     路径，网址或标识
     * @param bSuccess 存放解码成功标志
     * @param path_d   加载失败时默认路径
     * @return the cached bitmap with fallback
     */
    public final Bitmap getCachedBitmapWithFallback(String path, String path_d, int bSuccess[]) {
        Bitmap bmtmp = null;
        // Only reads memoryCache and never decodes. If path has an entry whose bitmap was already
        // collected, this returns null with bSuccess[0]=0 and does not try path_d.
        SoftReference<Bitmap> rtmp = memoryCache.get(path);
        if (rtmp != null) {
            bmtmp = rtmp.get();
            if (bSuccess != null)
                bSuccess[0] = (bmtmp == null ? 0 : 1);
        } else {
            rtmp = memoryCache.get(path_d);
            if (rtmp != null) {
                bmtmp = rtmp.get();
                if (bSuccess != null)
                    bSuccess[0] = (bmtmp == null ? 0 : 1);
            } else {
                // Both keys are absent, so the default bitmap is returned and marked as not
                // successful.
                bmtmp = defaultBitmap;
                if (bSuccess != null)
                    bSuccess[0] = 0;
            }
        }
        return bmtmp;
    }

    /**
     * 获取当前文件对应的cache图片, Path可以是图片路径、网址、或特定标识(如""、"res_123456"等)
     *
     * @param path     路径，网址或标识
     * @param bSuccess 存放解码成功标志
     * @return the cached bitmap
     */
    public final Bitmap getCachedBitmap(String path, int bSuccess[]) {
        Bitmap bmtmp = null;
        // bSuccess[0] is 1 only when the entry exists and its soft reference still holds a bitmap.
        // An absent key yields defaultBitmap and 0.
        SoftReference<Bitmap> rtmp = memoryCache.get(path);
        if (rtmp != null) {
            bmtmp = rtmp.get();
            if (bSuccess != null)
                bSuccess[0] = (bmtmp != null ? 1 : 0);
        } else {
            bmtmp = defaultBitmap;
            if (bSuccess != null)
                bSuccess[0] = 0;
        }
        return bmtmp;
    }

    /**
     * 根据path和cache目录，得到缓存的图片名称
     *
     * @param path 网址path
     * @param dir  目录dir
     * @return the string
     */
    public final String buildCachePath(String path, String dir) {
        // Builds dir + md5(path) + suffix, where the suffix runs from the last '.' of the name
        // PathUtils returns and is kept only if it is at most 4 characters. For example,
        // ".../cover.jpg" gets ".jpg" and ".../cover.jpeg" gets none. A key ending in
        // "_sample_suffix_100_150" yields a long suffix, which is dropped. Because the hash covers
        // the whole key, each size gets its own file.
        if (dir == null)
            dir = netBookCoverDir;
        String hash = Md5Util.md5(path);
        String filename = dir + hash;
        String name = PathUtils.getFileName(path);
        String suffix = "";
        if (name != null) {
            int last = name.lastIndexOf('.');
            if (last != -1) {
                suffix = name.substring(last);
            }
            if (suffix.length() <= 4)
                filename += suffix;
        }
        return filename;
    }



    /**
     * 把图片显示到ImageView中
     *
     * @param view      要显示的ImageView
     * @param more_hint 标志位的值，第一个为是否读取缓存
     */
    public final void display(ImageView view, Object... more_hint) {
        // A first hint other than a Boolean throws ClassCastException. Without hints, memory is
        // read.
        boolean bReadCache = true;
        if (more_hint.length > 0) {
            Object objtmp = more_hint[0];
            bReadCache = (Boolean) objtmp;
        }

        String urlString = (String) view.getTag(R.id.tag_first);
        Map<String, Integer> totalMemMapTag = (Map<String, Integer>) view.getTag(R.id.tag_ten);
        if (totalMemMapTag != null) {
            int w = totalMemMapTag.get("width");
            int h = totalMemMapTag.get("height");
            if (w != -1 && h != -1) {
                urlString += "_sample_suffix_" + w + "_" + h;
                view.setTag(R.id.tag_first, urlString);
            }
        }

        // On a live hit the callback is told that loading succeeded, and it gets the disk-cache
        // file name computed for the key and the tag_forth directory.
        if (bReadCache && memoryCache.containsKey(urlString)) {
            Bitmap bmtmp = memoryCache.get(urlString).get();
            if (bmtmp != null) {
                view.setImageBitmap(bmtmp);

				/* 获取当前文件的路径 */
                String dirname = (String) view.getTag(R.id.tag_forth);
                String filepath = buildCachePath(urlString, dirname);
                Object CallBack = view.getTag(R.id.tag_third);
                ReaderCallback ccback = null;
                if (CallBack != null && CallBack instanceof ReaderCallback) {
                    ccback = (ReaderCallback) CallBack;
                }
                if (ccback != null) {
                    ccback.onImageLoaded(view, true, filepath);
                }

                // Removing the queued task stops an older loader result for this view from
                // replacing the bitmap just set.
                Runnable runnable = pendingRunnables.remove(view);
                if (runnable != null) {
                    mainHandler.removeCallbacks(runnable);
                }
                return;
            } else {
                // The soft reference was cleared, so the dead entry is dropped and the view falls
                // through to a reload.
                memoryCache.remove(urlString);
            }
        }

        // The first miss starts the thread with this view as its initial job. Later misses go
        // through enqueue, which also moves the view off any key it was waiting for before.
        if (urlString != null) {
            if (loadThread == null) {
                loadThread = new ImageLoadThread(this, view, urlString);
                loadThread.start();
            } else {
                loadThread.enqueue(view, urlString);
            }
        }
    }

    /**
     * Display from cache.
     *
     * @param view the view
     * @return true显示成功
     */
    public final boolean displayFromCache(ImageView view) {
        // Decodes on the calling thread and never downloads. The size tag rewrites the key exactly
        // as display does, and w and h are passed to file decoding. The result is false when
        // nothing could be decoded.
        String urlString = (String) view.getTag(R.id.tag_first);
        boolean bSuccess = false;
        int w = -1, h = -1;
        Map<String, Integer> totalMemMapTag = (Map<String, Integer>) view.getTag(R.id.tag_ten);
        if (totalMemMapTag != null) {
            w = totalMemMapTag.get("width");
            h = totalMemMapTag.get("height");
            if (w != -1 && h != -1) {
                urlString += "_sample_suffix_" + w + "_" + h;
                view.setTag(R.id.tag_first, urlString);
            }
        }

        if (memoryCache.containsKey(urlString)) {
            Bitmap bmtmp = memoryCache.get(urlString).get();
            if (bmtmp != null) {
                view.setImageBitmap(bmtmp);
                return true;
            } else {
                memoryCache.remove(urlString);
            }
        }
        Bitmap bitmap = null;
        // The size tail is cut off before decoding a local file, because the real file path is
        // only the part before it.
        if (urlString.startsWith("/")) {
            bitmap = AppUtils.decodeSampledFile(urlString.contains("_sample_suffix")
                    ? urlString.substring(0, urlString.indexOf("_sample_suffix")) : urlString, w, h);
        } else if (urlString.startsWith("res_")) {
            // "res_42_sample_suffix_10_20" parses to 42. Resources are always decoded at full size
            // here, even when a size is tagged.
            int resID = Integer.parseInt(urlString.contains("_sample_suffix")
                    ? urlString.substring(4, urlString.indexOf("_sample_suffix")) : urlString.substring(4));
            bitmap = AppUtils.decodeSampledResource(MyApplication.getInstance().getResources(), resID, -1, -1);
        } else if (urlString != null && (urlString.startsWith("http://") || urlString.startsWith("https://"))) {
            // The suffixed key is hashed, which finds the sized file that the loader wrote for
            // this same key.
            String dirname = (String) view.getTag(R.id.tag_forth);
            String filename = buildCachePath(urlString, dirname);
            bitmap = AppUtils.decodeSampledFile(filename, w, h);
        }
        if (bitmap != null) {
            bSuccess = true;
            memoryCache.put(urlString, new SoftReference<Bitmap>(bitmap));
            view.setImageBitmap(bitmap);
        }
        return bSuccess;
    }

    /**
     * 在UI线程同步从本地获取图片
     *
     * @param view the imgageview
     */
    public final void loadLocalImage(ImageView view) {

        // Unlike displayFromCache, no size tag is read. Any key that does not start with "res_" is
        // treated as a local file path.
        String urlString = (String) view.getTag(R.id.tag_first);
        if (memoryCache.containsKey(urlString)) {
            Bitmap bmtmp = memoryCache.get(urlString).get();
            if (bmtmp != null) {
                view.setImageBitmap(bmtmp);
                return;
            } else {
                memoryCache.remove(urlString);
            }
        }

        if (urlString.startsWith("res_")) {
            int resID = Integer.parseInt(urlString.substring(4));
            Bitmap bitmap = AppUtils.decodeSampledResource(MyApplication.getInstance().getResources(), resID, -1, -1);
            if (bitmap != null) {
                memoryCache.put(urlString, new SoftReference<Bitmap>(bitmap));
                view.setImageBitmap(bitmap);
            }
        } else {
            // 本地文件
            BitmapFactory.Options ops = new BitmapFactory.Options();

            File imgfile = new File(urlString);
            // A missing file has length 0, so it gets sample size 1. Opening the stream then
            // fails, and the method returns without changing the view.
            long imgsize = imgfile.length();
            // The sample size comes from the file's byte length. A 60 KB file is between 50 and
            // 100 KB, so it gets 4.
            if (imgsize < 20 * 1024) {
                ops.inSampleSize = 1;
            } else if (imgsize < 50 * 1024) {
                ops.inSampleSize = 2;
            } else if (imgsize < 100 * 1024) {
                ops.inSampleSize = 4;
            } else {
                ops.inSampleSize = 6;
            }

            InputStream is = null;
            Bitmap bitmap = null;
            try {
                is = new FileInputStream(imgfile);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return;
            }

            bitmap = AppUtils.decodeStreamSafely(is, ops);
            if (bitmap != null) {
                memoryCache.put(urlString, new SoftReference<Bitmap>(bitmap));
                view.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 在UI线程异步获取图片
     *
     * @param view     要显示的ImageView
     * @param showdata 其他标志
     */
    public final void displayAsync(ImageView view, Object... showdata) {
        // Works like display but ignores the tag_ten size map, so the key is used exactly as
        // tagged.
        boolean bReadCache = true;
        if (showdata.length > 0) {
            bReadCache = (Boolean)showdata[0];
        }
        String urlString = (String) view.getTag(R.id.tag_first);
        if (bReadCache && memoryCache.containsKey(urlString)) {
            Bitmap bmtmp = memoryCache.get(urlString).get();
            if (bmtmp != null) {
                view.setImageBitmap(bmtmp);

				/* 获取当前文件的路径 */
                String dirname = (String) view.getTag(R.id.tag_forth);
                String filepath = buildCachePath(urlString, dirname);
                Object CallBack = view.getTag(R.id.tag_third);
                ReaderCallback ccback = null;
                if (CallBack != null && CallBack instanceof ReaderCallback) {
                    ccback = (ReaderCallback) CallBack;
                }
                if (ccback != null) {
                    ccback.onImageLoaded(view, true, filepath);
                }


                Runnable runnable = pendingRunnables.remove(view);
                if (runnable != null) {
                    mainHandler.removeCallbacks(runnable);
                }
                return;
            } else {
                memoryCache.remove(urlString);
            }
        }

        if (urlString != null) {
            if (loadThread == null) {
                loadThread = new ImageLoadThread(this, view, urlString);
                loadThread.start();
            } else {
                loadThread.enqueue(view, urlString);
            }
        }
    }

}
