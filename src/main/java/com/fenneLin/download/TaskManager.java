/*
 * Singleton hub that lazily creates five looper workers, gives each its WeakHandler as reply
 * handler, and fans their replies out to TaskListener subscribers keyed by event code. Each
 * request method registers the listener under its code (1 image, 2 online params, 4 book cache, 5
 * sync, 7 push), creates and starts the worker if absent, then asks it for work. Replies return
 * through WeakHandler to onMessage on the thread that created the manager. Helpers such as
 * loadImage and triggerSync do nothing while the manager or worker is absent, and release stops
 * every worker and drops the singleton.
 */
package com.fenneLin.download;

import android.os.Message;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class TaskManager extends BaseWorker implements MessageListener {
    /**
     * Because WeakHandler references the manager only weakly, this field is what keeps reply
     * dispatch alive.
     */
    private static TaskManager instance = null;

    private ForceRecommendLoader imageLoader = null;
    private OnlineParamsLoader onlineParams = null;
    private BookUpdateChecker bookCache = null;
    private MonthPkgRefresher syncTask = null;
    private PushMsgTask pushTask = null;

    /**
     * Listeners are held strongly until removeListener or release, and the HashSet ignores a
     * second registration of the same listener under one code.
     */
    private Map<Integer, HashSet<TaskListener>> listeners = new HashMap();

    private TaskManager() {
        // Routes messages from the inherited WeakHandler to onMessage; that handler is what the
        // workers receive as their reply handler.
        super.setListener(this);
    }

    /**
     * Each worker is stopped before its reference is cleared; the listener map goes away with the
     * instance.
     */
    public static void release() {
        if (instance != null && instance.imageLoader != null) {
            instance.imageLoader.stop();
            instance.imageLoader = null;
        }

        if (instance != null && instance.onlineParams != null) {
            instance.onlineParams.stop();
            instance.onlineParams = null;
        }

        if (instance != null && instance.pushTask != null) {
            instance.pushTask.stop();
            instance.pushTask = null;
        }

        if (instance != null && instance.bookCache != null) {
            instance.bookCache.stop();
            instance.bookCache = null;
        }

        if (instance != null && instance.syncTask != null) {
            instance.syncTask.stop();
            instance.syncTask = null;
        }
        instance = null;
    }

    /**
     * A null listener is ignored; a bucket is created on the first use of an event code.
     */
    private void addListener(int event, TaskListener listener) {
        if (listener == null) return;

        HashSet<TaskListener> bucket = listeners.get(event);
        if (bucket == null) {
            bucket = new HashSet();
            bucket.add(listener);
            listeners.put(event, bucket);
        } else {
            bucket.add(listener);
        }
    }

    /**
     * Removes the listener from every bucket, because one listener can subscribe to several codes.
     */
    public static void removeListener(TaskListener listener) {
        if (instance == null) return;

        TaskManager mgr = instance;
        for (Integer key : mgr.listeners.keySet()) {
            HashSet bucket = (HashSet) mgr.listeners.get(key);
            bucket.remove(listener);
        }
    }

    public static void loadImage(String url, ImageView view) {
        if (instance == null || instance.imageLoader == null) return;

        instance.imageLoader.bindImage(url, view);
    }

    /**
     * Returns what the loader's isImagePending reports, or false when no loader exists.
     */
    public static boolean isImageCached(String url) {
        if (instance == null || instance.imageLoader == null) {
            return false;
        } else {
            return instance.imageLoader.isImagePending(url);
        }
    }

    /**
     * Unlike the other getters, this creates the manager and starts the online-params loader on
     * demand before reading the value.
     */
    public static String getOnlineParam(String key) {
        if (instance == null) {
            instance = new TaskManager();
        }

        TaskManager mgr = instance;
        if (mgr.onlineParams == null) {
            mgr.onlineParams = new OnlineParamsLoader();
            // The reply handler is set before start, so any reply the worker produces reaches
            // onMessage.
            mgr.onlineParams.setReplyHandler(mgr.handler);
            mgr.onlineParams.start();
        }

        return mgr.onlineParams.getParam(key);
    }

    /**
     * Only nudges workers that already exist; it never creates the manager or a worker.
     */
    public static void refreshAll() {
        if (instance != null && instance.onlineParams != null) {
            instance.onlineParams.refreshNow();
        }

        if (instance != null && instance.pushTask != null) {
            instance.pushTask.scheduleNow();
        }
    }

    public static boolean requestImageLoad(TaskListener listener) {
        if (instance == null) {
            instance = new TaskManager();
        }

        TaskManager mgr = instance;
        mgr.addListener(1, listener);
        boolean canDisplay;
        if (mgr.imageLoader == null) {
            mgr.imageLoader = new ForceRecommendLoader();
            mgr.imageLoader.setReplyHandler(mgr.handler);
            mgr.imageLoader.start();
        }

        // The answer comes from isForceRecDue; the listener receives event 1 later, when the
        // loader replies.
        canDisplay = mgr.imageLoader.isForceRecDue();
        return canDisplay;
    }

    /**
     * Drops pending scheduled work for online params and push polling without stopping either
     * worker.
     */
    public static void cancelAll() {
        TaskManager mgr = instance;
        if (mgr != null && mgr.onlineParams != null) {
            mgr.onlineParams.cancelPending();
        }

        mgr = instance;
        if (mgr != null && mgr.pushTask != null) {
            mgr.pushTask.cancelPending();
        }
    }

    public static void requestPushCheck(TaskListener listener) {
        if (instance == null) {
            instance = new TaskManager();
        }

        TaskManager mgr = instance;
        mgr.addListener(7, listener);

        if (mgr.pushTask == null) {
            mgr.pushTask = new PushMsgTask();
            mgr.pushTask.setReplyHandler(mgr.handler);
            mgr.pushTask.start();
        }

        PushMsgTask inst = mgr.pushTask;
        // Must follow start, because PushMsgTask ignores scheduleNow until its loop is running.
        inst.scheduleNow();
    }

    /**
     * Unlike requestSync, this never creates the refresher.
     */
    public static void triggerSync() {
        if (instance == null || instance.syncTask == null) return;

        MonthPkgRefresher refresher = instance.syncTask;
        refresher.requestRefresh();
    }

    public static void requestOnlineParams(TaskListener listener) {
        if (instance == null) {
            instance = new TaskManager();
        }

        TaskManager mgr = instance;
        mgr.addListener(2, listener);

        if (mgr.onlineParams == null) {
            mgr.onlineParams = new OnlineParamsLoader();
            mgr.onlineParams.setReplyHandler(mgr.handler);
            mgr.onlineParams.start();
        }
        mgr.onlineParams.refreshNow();
    }

    public static void requestBookCache(TaskListener listener) {
        if (instance == null) {
            instance = new TaskManager();
        }

        TaskManager mgr = instance;
        mgr.addListener(4, listener);

        if (mgr.bookCache == null) {
            mgr.bookCache = new BookUpdateChecker();
            mgr.bookCache.setReplyHandler(mgr.handler);
            mgr.bookCache.start();
        }
        mgr.bookCache.checkUpdates();
    }

    public static void requestSync(TaskListener listener) {
        if (instance == null) {
            instance = new TaskManager();
        }

        TaskManager mgr = instance;
        mgr.addListener(5, listener);

        if (mgr.syncTask == null) {
            mgr.syncTask = new MonthPkgRefresher();
            mgr.syncTask.setReplyHandler(mgr.handler);
            mgr.syncTask.start();
        }
        mgr.syncTask.requestRefresh();
    }

    /**
     * Dispatch depends on what: 1 and 5 carry no payload, 2 passes arg1, and 4 and 7 pass obj;
     * unknown codes and codes without subscribers are ignored.
     */
    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {
            case 1:
                HashSet bucket = this.listeners.get(1);
                if (bucket != null) {
                    // Listeners must not add or remove subscriptions from inside onEvent while
                    // this bucket is being iterated.
                    for (Iterator itr = bucket.iterator(); itr.hasNext(); ) {
                        TaskListener listener = (TaskListener) itr.next();
                        listener.onEvent(1);
                    }
                }
                break;
            case 2:
                bucket = this.listeners.get(2);
                if (bucket != null) {
                    for (Iterator itr = bucket.iterator(); itr.hasNext(); ) {
                        TaskListener listener = (TaskListener) itr.next();
                        listener.onEvent(2, msg.arg1);
                    }
                }
                break;
            case 4:
                bucket = this.listeners.get(4);
                if (bucket != null) {
                    for (Iterator itr = bucket.iterator(); itr.hasNext(); ) {
                        TaskListener listener = (TaskListener) itr.next();
                        listener.onEvent(4, msg.obj);
                    }
                }
                break;
            case 5:
                bucket = this.listeners.get(5);
                if (bucket != null) {
                    for (Iterator itr = bucket.iterator(); itr.hasNext(); ) {
                        TaskListener listener = (TaskListener) itr.next();
                        listener.onEvent(5);
                    }
                }
                break;
            case 7:
                bucket = this.listeners.get(7);
                if (bucket != null) {
                    for (Iterator itr = bucket.iterator(); itr.hasNext(); ) {
                        TaskListener listener = (TaskListener) itr.next();
                        listener.onEvent(7, msg.obj);
                    }
                }
                break;
        }
    }
}
