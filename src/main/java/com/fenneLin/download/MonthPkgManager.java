/*
 * Singleton that owns a BookDownloadTask running on its own thread and routes that task's replies
 * to its own handler. addMonthPackage and resumeDowningBooks pass work to the task; both reply
 * codes, 0 for a finished book and 1 for a dropped one, stop the helper service. release stops the
 * task and clears the instance, so the next getInstance builds a new manager and thread.
 */
package com.fenneLin.download;

import android.os.Message;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta.MBookPackage_MonthDetail;

import java.util.List;
import java.util.Map;

/**
 * 包月包管理
 */
public final class MonthPkgManager extends BaseWorker
        implements MessageListener {
    private static MonthPkgManager instance = null;
    private BookDownloadTask downloader;

    /**
     * The reply handler is set before the thread starts, so the task's first replies already reach
     * this manager.
     */
    private MonthPkgManager() {
        super();

        setListener(this);

        downloader = new BookDownloadTask();
        downloader.setReplyHandler(handler);
        new Thread(downloader).start();
    }

    public static MonthPkgManager getInstance() {
        if (instance == null) {
            instance = new MonthPkgManager();
        }

        return instance;
    }

    /**
     * 释放资源
     */
    public static void release() {
        if (instance != null) {
            instance.downloader.stop();
            instance.downloader = null;
            instance = null;
        }
    }

    @Override
    public final void onMessage(Message msg) {
        // Both outcomes, a finished book (0) and a dropped book (1), lead to the same call.
        if (msg.what == 0) {
            MyApplication.getInstance().stopHelperService();
        } else if (msg.what == 1) {
            MyApplication.getInstance().stopHelperService();
        }
    }

    public final boolean addMonthPackage(final MBookPackage_MonthDetail detail) {
        return downloader.addMonthPackage(detail);
    }

    /**
     * Books that config still lists as downloading for a package are queued again, for example
     * after a restart; an empty or null list enqueues nothing.
     */
    public final void resumeDowningBooks() {
        List<Map<String, Object>> downingBooks = Config.getDowningBooksOfMonthPkg();
        if (downingBooks != null && downingBooks.size() > 0) {
            downloader.enqueue(downingBooks);
        }
    }
}
