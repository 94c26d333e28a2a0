/*
 * Worker thread that takes source keys from pendingViews, where each key maps to the ImageViews
 * waiting for it, in insertion order. For each key it reads load settings from the first waiting
 * view's tags, gets a bitmap through downloadBitmap (local file, app resource, disk cache or
 * HTTP), stores it in the owner's memoryCache, and posts a display or error task to the owner's
 * main handler for the views. enqueue and run both lock this object around pendingViews. The
 * thread waits on the same monitor when the queue is empty, and enqueue or cancel wake it.
 */
package com.fenneLin.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.free.xsw.reader.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;
import com.fenneLin.filebrowser.FileUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 下载图片的线程类
 */
final class ImageLoadThread extends Thread {
    /**
     * Checked only at the end of each loop pass, so a load that is in progress finishes before the
     * thread stops.
     */
    private boolean exitRequested = false;
    /**
     * Set just before wait(). enqueue and cancel call notify only while it is true.
     */
    private boolean idle;
    final ImageCache owner;

    /**
     * LinkedHashMap保存ImageView的顺序
     */
    LinkedHashMap<String, List<ImageView>> pendingViews = new LinkedHashMap<String, List<ImageView>>();

    /**
     * Image load thread.
     *
     * @param imageCache the owning image cache
     * @param imageView  the imageview
     * @param url        the image url
     */
    public ImageLoadThread(ImageCache imageCache, ImageView imageView, String url) {
        // Seeds the queue with the first request so run has work as soon as the thread is started.
        // The caller starts it.
        super();
        owner = imageCache;
        List<ImageView> imageViewList = new ArrayList<ImageView>();
        imageViewList.add(imageView);
        pendingViews.put(url, imageViewList);
    }

    /**
     * Local and "res_" keys lose their size tail and are decoded at w by h. http(s) keys try the
     * cache file first when bCacheFile is set. When bRead is false they stop there and return null
     * on a cache miss. Any other key returns null.
     */
    private Bitmap downloadBitmap(String path, boolean bRead, String suffixDir, boolean bCacheFile, int fromDensity, boolean bPrecious, int w, int h) {
        Bitmap bitmap = null;

        if (path != null && path.startsWith("/")) { // 表示本地文件
            if (path.contains("_sample_suffix")) { // need scale
                path = path.substring(0, path.indexOf("_sample_suffix"));
            }
            bitmap = AppUtils.decodeSampledFile(path, w, h);
        } else if (path != null && path.startsWith("res_")) { // 加载本应用资源
            if (path.contains("_sample_suffix")) { // need scale
                path = path.substring(0, path.indexOf("_sample_suffix"));
            }
            int resID = Integer.parseInt(path.substring(4));
            bitmap = AppUtils.decodeSampledResource(MyApplication.getInstance().getResources(), resID, w, h);
        } else if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) { // 网络地址

            String filename = owner.buildCachePath(path, suffixDir);
            // run reads this right after the call to hand the stored file path to the display
            // tasks.
            owner.currentFilePath = filename; // 记录下当前是存本地的图片

            if (bCacheFile) { // 优先从缓存中读取
                bitmap = AppUtils.decodeSampledFile(filename, w, h);
                if (bitmap != null) {
                    return bitmap;
                }
            }
            if (!bRead) {
                return bitmap;
            }
            InputStream is = null;
            FileOutputStream fosWriteFile = null;
            try {
                // Spaces are encoded before the request is built. The size tail is then removed so
                // the server receives the real URL.
                path = path.replaceAll(" ", "%20");
                String pureUrlWithoutSize = path;
                if (path.contains("_sample_suffix")) {
                    pureUrlWithoutSize = path.substring(0, path.indexOf("_sample_suffix"));
                }
                // 建立一个新的GET连接
                HttpRequestBase httpGet = new HttpGet(com.fenneLin.http.HttpRequest.rewriteUrl(pureUrlWithoutSize));

                HttpResponse httpResponse = owner.httpClient.execute(httpGet);
                int code = httpResponse.getStatusLine().getStatusCode();
                // Redirects are followed by hand, until one leads back to a URL already asked. A
                // redirect missing a Location header throws and is logged as a download error.
                Set<String> visited = new HashSet<String>();
                visited.add(httpGet.getURI().toString());
                // Only 301, 302 and 303 are followed. Other status codes leave the loop and skip
                // decoding unless they are 200.
                while (code == 302 || code == 301 || code == 303) {
                    // The body is consumed so the pooled connection can be reused by the next
                    // execute.
                    if (httpResponse.getEntity() != null) {
                        httpResponse.getEntity().consumeContent();
                    }
                    String value = httpResponse.getFirstHeader("Location").getValue();
                    URI uri = new URI(value);
                    if (!uri.isAbsolute()) {
                        // Resolve relative URI reference against the request URI
                        uri = httpGet.getURI().resolve(uri);
                    }
                    URI next = URI.create(uri.toString().replaceAll(" ", "%20"));
                    // On a repeated URI the loop ends with the last redirect response still
                    // current. Its code is not 200, so no bitmap is produced.
                    if (!visited.add(next.toString())) {
                        break;
                    }
                    httpGet.setURI(next);
                    httpResponse = owner.httpClient.execute(httpGet);
                    code = httpResponse.getStatusLine().getStatusCode();
                }

                if (code == 200) {
                    is = httpResponse.getEntity().getContent();
                    // A positive density from tag_nine scales the image from that density to the
                    // screen density. Otherwise a tagged size routes the body through the fixed
                    // temporary file "tmppic" so it can be decoded with sampling, and without a
                    // size it is decoded whole.
                    if (fromDensity > 0) {
                        BitmapFactory.Options ptions = new BitmapFactory.Options();
                        ptions.inDensity = fromDensity;
                        ptions.inTargetDensity = AppPaths.getDisplayMetrics().densityDpi;
                        bitmap = AppUtils.decodeStreamSafely(is, ptions);
                    } else {
                        if (w != -1 && h != -1) {
                            FileUtils.copyStreamToPath(is, AppPaths.rootDir + "/.iBook_tmp123/tmppic");
                            bitmap = AppUtils.decodeSampledFile(AppPaths.rootDir + "/.iBook_tmp123/tmppic", w, h);
                        } else {
                            bitmap = AppUtils.decodeStreamSafely(is, null);
                        }
                    }
                    // The cache file holds the decoded bitmap re-encoded at quality 100, as PNG
                    // when tag_second marked the image precious and as JPEG otherwise, not the
                    // downloaded bytes.
                    if (bCacheFile) {
                        fosWriteFile = new FileOutputStream(filename);
                        bitmap.compress(bPrecious ? CompressFormat.PNG : CompressFormat.JPEG, 100, fosWriteFile);
                    }
                } else if (httpResponse.getEntity() != null) {
                    httpResponse.getEntity().consumeContent();
                }

            } catch (OutOfMemoryError err) {
                // Catching OutOfMemoryError keeps the thread alive. The method then returns
                // whatever bitmap was set before the error, possibly null.
                DebugLog.logWithCaller("OutOfMemoryError err: " + err.getMessage());
            } catch (Exception e) {
                DebugLog.logWithCaller("Down Error: " + e.getMessage());
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fosWriteFile != null) {
                        fosWriteFile.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return bitmap;
    }

    /**
     * 取消下载线程
     */
    public final void cancel() {
        // While the thread is busy no notify is needed, because the flag is checked before the
        // next wait.
        exitRequested = true;
        if (idle) {
            synchronized (this) {
                this.notify(); // 唤醒
            }
        }
    }

    /**
     * 添加ImageView到队列中
     *
     * @param view     要显示的ImageView
     * @param url_path 图片路径
     */
    public final void enqueue(ImageView view, String url_path) {
        // A reused view should wait only for its newest key. This pass removes the view from the
        // first list that holds it and drops that key when its list becomes empty.
        synchronized (this) {
            Set<Map.Entry<String, List<ImageView>>> set = pendingViews.entrySet();
            Iterator<Map.Entry<String, List<ImageView>>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, List<ImageView>> entry = it.next();
                List<ImageView> viewList = entry.getValue();
                int count = viewList.size();
                boolean removed = false;
                for (int i = 0; i < count; i++) {
                    ImageView imageView = viewList.get(i);
                    if (imageView == view) {
                        viewList.remove(i);
                        if (viewList.size() <= 0) {
                            DebugLog.logWithCaller("*************删除复用ImageView： ");
                            it.remove();
                        }
                        removed = true;
                        break;
                    }
                }
                if (removed) {
                    break;
                }
            }
        }

        // These map accesses share the lock with run(), which may be removing entries.
        synchronized (this) {
            // Putting to an existing key does not move it in a LinkedHashMap, so a view added to a
            // key that is already queued is served at that key's original position.
            List<ImageView> imageViewList = pendingViews.get(url_path);
            if (imageViewList != null) {
                imageViewList.add(view);
            } else {
                imageViewList = new ArrayList<ImageView>();
                imageViewList.add(view);
            }
            pendingViews.put(url_path, imageViewList);

            // Waking only when idle is enough, because a busy thread rechecks the queue under this
            // lock before it waits.
            if (idle) {
                this.notify(); // 唤醒
            }
        }
    }

    @Override
    public final void run() {
        do {
            idle = false;
            String success = null;
            List<ImageView> viewList = null;
            try {
                synchronized (this) {
                    Set<String> set = pendingViews.keySet();
                    Iterator<String> it = set.iterator();
                    // next() throws NoSuchElementException when the map is empty, for example
                    // after cancel woke the thread. The catch turns that into a pass with no work.
                    success = it.next();
                    viewList = pendingViews.get(success);
                    it.remove();
                }
            } catch (Exception e) {
                DebugLog.logWithCaller("****no such element");
                success = null;
            }
            if (success != null && viewList != null) {
                Bitmap bitmap = null;
                int count = viewList.size();
                if (count > 0) {
                    ImageView view = viewList.get(0);
                    // 首先判断是view是否为同一个
                    if (success.equalsIgnoreCase((String) view.getTag(R.id.tag_first))) {

                        boolean bRead = true;
                        // Every setting falls back to a default when its tag is absent: read and
                        // cache file true, density -1 and precious false.
                        Object oReadCache = view.getTag(R.id.id_img_readCache);
                        if (oReadCache instanceof Boolean)
                            bRead = (Boolean) oReadCache;

                        String dirname = (String) view.getTag(R.id.tag_forth);
                        Boolean bCacheFile = (Boolean) view.getTag(R.id.tag_eight);

                        Map<String, Integer> totalMemMapTag = (Map<String, Integer>) view.getTag(R.id.tag_ten);
                        int w = -1, h = -1;
                        if (totalMemMapTag != null) {
                            w = totalMemMapTag.get("width");
                            h = totalMemMapTag.get("height");
                        }

                        if (bCacheFile == null) {
                            bCacheFile = true;
                        }
                        int fromDensity = -1;
                        if (view.getTag(R.id.tag_nine) != null) {
                            fromDensity = (Integer) view.getTag(R.id.tag_nine);
                        }
                        boolean bPrecious = false;
                        if (view.getTag(R.id.tag_second) != null)
                            bPrecious = (Boolean) view.getTag(R.id.tag_second);
                        bitmap = downloadBitmap(success, bRead, dirname, bCacheFile, fromDensity, bPrecious, w, h); // 下载图片

                        if (bitmap != null) { // 下载成功
                            // The bitmap is cached under the full key, including any size tail,
                            // which matches the keys display looks up.
                            owner.memoryCache.put(success, new SoftReference<Bitmap>(bitmap));
                            for (int i = 0; i < count; i++) {
                                ImageView imageView = viewList.get(i);

                                // For non-HTTP keys this still holds the path from the last HTTP
                                // download.
                                String filePath_ = owner.currentFilePath;
                                // Each view is checked again, so a view recycled for another
                                // source after enqueue gets no task.
                                if (success.equalsIgnoreCase((String) imageView.getTag(R.id.tag_first))) { // 再一次进行判断url是否相同
                                    ImageDisplayTask imtask = new ImageDisplayTask(this, success, imageView, bitmap, view, filePath_);
                                    // The previous task for the view is removed from the handler,
                                    // so only the newest posted result runs.
                                    Runnable runnable = owner.pendingRunnables.put(imageView, imtask);
                                    if (runnable != null) {
                                        owner.mainHandler.removeCallbacks(runnable);
                                    }
                                    owner.mainHandler.post(imtask);
                                }
                            }
                        } else {
                            // On failure every waiting view gets an error task without checking
                            // its tag again.
                            for (int i = 0; i < count; i++) {
                                ImageView imageView = viewList.get(i);
                                ImageErrorTask errtask = new ImageErrorTask(this, success, imageView, view);
                                Runnable runnable = owner.pendingRunnables.put(imageView, errtask);
                                if (runnable != null) {
                                    owner.mainHandler.removeCallbacks(runnable);
                                }
                                owner.mainHandler.post(errtask);
                            }
                        }
                    }
                }
            }
            // The check and wait() hold the same lock as enqueue(), so its notify is not missed.
            synchronized (this) {
                if (pendingViews.isEmpty()) {
                    try {
                        idle = true;
                        this.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } while (!exitRequested);

        DebugLog.logWithCaller("image thread will exit");
        // The thread is exiting, so any keys still queued are discarded rather than loaded.
        pendingViews.clear();
    }

}
