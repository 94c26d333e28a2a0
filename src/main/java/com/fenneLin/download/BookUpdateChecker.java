/*
 * Checks for updates to shelf books on a repeating timer. Each check gathers the books whose raw
 * file type is 5 and sends their ids and origins as comma-separated lists to requestChargeOrNull.
 * A successful reply of type 18 goes to the reply handler as message 4. Any reply schedules the
 * next check after the online check interval, and checkUpdates starts one at once.
 */
package com.fenneLin.download;

import android.os.Message;

import com.fenneLin.activityComm.BookshelfFragment;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.entity.BookShelfItem;

import java.util.HashMap;
import java.util.List;

/**
 * 书籍更新检查
 */
public final class BookUpdateChecker extends LooperThread
        implements DataListener {
    /**
     * Does nothing until the looper is running. Removing pending message 1 first keeps at most one
     * check scheduled.
     */
    private void startLoop(boolean delayed) {
        if (running) {
            handler.removeMessages(1);

            Message msg = Message.obtain();
            msg.what = 1;

            // The interval is in minutes, so 30 becomes 1,800,000 ms of delay.
            if (delayed) {
                handler.sendMessageDelayed(
                        msg,
                        OnlineParams.iCheckBookUpdateInternal * 60 * 1000);
            } else {
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public final boolean OnNewDataArrived(int reqType, int resCode,
                                          Object data, Object... extra) {
        // Only a successful reply of type 18 is forwarded; failures still re-arm the timer below.
        if (reqType == 18
                && resCode == 0) {
            Message msg = Message.obtain();
            msg.what = 4;
            msg.obj = data;
            replyHandler.sendMessage(msg);
        }

        // The timer is only re-armed here and in checkUpdates. A check that sends no request,
        // because the fragment is absent or no book has type 5, receives no reply, and the loop
        // stops until checkUpdates is called again.
        startLoop(true);
        return true;
    }

    public final void checkUpdates() {
        startLoop(false);
    }

    @Override
    protected final void handleMessage(Message msg) {
        if (msg.what == 1
                && BookshelfFragment.getInstance() != null) {
            List<BookShelfItem> list = BookshelfFragment
                    .getInstance().getReadableBooks();

            if (list != null) {
                // Each id and origin is followed by a comma, and the last comma is cut off below,
                // so ids 12 and 34 become "12,34".
                StringBuilder ids = new StringBuilder();
                StringBuilder type = new StringBuilder();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    BookShelfItem item = list.get(i);
                    if (item.iFileTypeRaw == 5) {
                        ids.append(item.iBookId);
                        ids.append(",");

                        type.append(item.iOrigin);
                        type.append(",");
                    }
                }

                HashMap<String, String> param = new HashMap<String, String>();
                int sLen = ids.length();
                if (sLen > 0) {
                    param.put("", ids.substring(0, sLen - 1));
                    param.put("origin", type.substring(0, type.length() - 1));
                }
                // The map is only filled when at least one book matched, so no request is made for
                // an empty list.
                if (param.size() > 0) {
                    BookStoreDataLoader.getInstance()
                            .requestChargeOrNull(param, this);
                }
            }
        }
    }
}
