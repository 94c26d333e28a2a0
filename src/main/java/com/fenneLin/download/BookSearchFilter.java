/*
 * Filters a list of book search items by keyword on the looper thread. filterBooks packs the
 * target list, source list and keyword into a what=1 message on the inherited handler.
 * handleMessage then rebuilds target from source and posts an empty what=1 reply to replyHandler.
 * Target is changed in place, so the caller should read it only after that reply arrives.
 */
package com.fenneLin.download;

import android.os.Message;

import com.fenneLin.entity.BookSearchItem;

import java.util.List;

public final class BookSearchFilter extends LooperThread {
    private static BookSearchFilter instance = null;

    private BookSearchFilter() {
    }

    public static BookSearchFilter getInstance() {
        if (instance == null) {
            instance = new BookSearchFilter();
        }
        return instance;
    }

    @Override
    protected final void handleMessage(Message msg) {
        if (msg.what != 1) return;
        var params = (Object[]) msg.obj;

        var target = (List<BookSearchItem>) params[0];
        var source = (List<BookSearchItem>) params[1];
        String keyword = (String) params[2];

        target.clear();
        // A null or blank keyword copies every source item, so an empty search shows the full
        // list.
        if (keyword == null || keyword.trim().length() <= 0) {
            for (var itr = source.iterator(); itr.hasNext(); ) {
                BookSearchItem item = itr.next();
                target.add(item);
            }
        } else {
            for (var itr = source.iterator(); itr.hasNext(); ) {
                BookSearchItem item = itr.next();
                String title = item.iName;
                String pinyin = item.iSimpleSpelling;

                // An item is kept when the keyword is a case-sensitive substring of either the
                // title or iSimpleSpelling; for example "ab" keeps an item whose iSimpleSpelling
                // is "xaby" even if its title lacks "ab".
                int pos1 = title.indexOf(keyword);
                int pos2 = pinyin.indexOf(keyword);
                if (-1 != pos1 || -1 != pos2) {
                    target.add(item);
                }
            }
        }

        if (replyHandler != null) {
            Message reply = Message.obtain();
            reply.what = 1;
            replyHandler.sendMessage(reply);
        }
    }


    public final void filterBooks(List<BookSearchItem> target, List<BookSearchItem> source, String keyword) {
        // Requests made while the thread is not running are dropped, and no reply is sent.
        if (!running) return;

        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = new Object[]{target, source, keyword};
        handler.sendMessage(msg);
    }
}
