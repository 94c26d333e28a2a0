/*
 * Filters sync tasks by keyword on the looper thread, matching against a parallel list of
 * ShareInfo entries rather than against the tasks themselves. filterTasks posts the share list,
 * task list and keyword as a what=1 message. handleMessage collects the matching tasks into the
 * tasks field and sends a fresh copy as the reply's obj to replyHandler.
 */
package com.fenneLin.download;

import android.os.Message;

import com.fenneLin.activityComm.ShareInfo;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;

import java.util.ArrayList;
import java.util.List;

public final class TaskSearchFilter extends LooperThread {
    private static TaskSearchFilter instance = null;

    List<BookSynTask> tasks = new ArrayList<BookSynTask>();
    List<BookSynTask> filteredTasks = new ArrayList<BookSynTask>();

    private TaskSearchFilter() {
    }

    public static TaskSearchFilter getInstance() {
        if (instance == null) {
            instance = new TaskSearchFilter();
        }
        return instance;
    }

    @Override
    protected final void handleMessage(Message msg) {
        if (msg.what != 1) return;

        Object[] params = (Object[]) msg.obj;
        var shares = (List<ShareInfo>) params[0];
        var source = (List<BookSynTask>) params[1];
        String keyword = (String) params[2];

        // tasks is reused across requests. The reply carries a new copy, so the receiver's list is
        // not changed by the next filter run.
        tasks.clear();
        // A null or blank keyword returns every source task without looking at shares.
        if (keyword == null || keyword.trim().length() <= 0) {
            for (BookSynTask task : source) {
                tasks.add(task);
            }
        } else {
            for (ShareInfo share : shares) {
                // shares and source are treated as parallel lists, so position i in shares selects
                // task i in source. indexOf returns the first equal element, so duplicate
                // ShareInfo entries all map to the first one's task.
                int index = shares.indexOf(share);
                String filename = share.url;
                String choice = share.author;

                // A share matches when the keyword is a case-sensitive substring of its url or its
                // author.
                int pos1 = filename.indexOf(keyword);
                int pos2 = choice.indexOf(keyword);
                if (-1 != pos1 || -1 != pos2) {
                    tasks.add(source.get(index));
                }
            }
        }

        if (replyHandler != null) {
            filteredTasks = new ArrayList<BookSynTask>(tasks);
            Message reply = Message.obtain();
            reply.what = 1;
            reply.obj = filteredTasks;
            replyHandler.sendMessage(reply);
        }
    }

    public final void filterTasks(List<ShareInfo> shares, List<BookSynTask> tasks, String keyword) {
        // Requests made while the thread is not running are dropped, and no reply is sent.
        if (!running) return;

        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = new Object[]{shares, tasks, keyword};
        handler.sendMessage(msg);
    }
}
