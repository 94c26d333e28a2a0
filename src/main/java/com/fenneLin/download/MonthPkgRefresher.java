/*
 * Refreshes the remaining days of every stored monthly package. requestRefresh collapses repeated
 * calls into one handler message 0, which sends all package ids in one monthly query. A successful
 * reply of type 205 is written to config and announced to the reply handler as message 5.
 */
package com.fenneLin.download;

import android.os.Message;

import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;

import java.util.Map;

/**
 * 包月包刷新
 */
public final class MonthPkgRefresher extends LooperThread
        implements DataListener {
    @SuppressWarnings("unchecked")
    @Override
    public final boolean OnNewDataArrived(int reqType, int resCode,
                                          Object data, Object... extra) {
        // Failed replies are ignored, so no message 5 is sent and the stored days stay unchanged.
        if (reqType == 205) {
            if (resCode == 0) {
                Config.UpdateMonthPkgRemainDays((Map) data);

                Message msg = Message.obtain();
                msg.what = 5;
                replyHandler.sendMessage(msg);
            }
        }

        return true;
    }

    public final void requestRefresh() {
        // Removing the pending message first turns several quick calls into one query.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    @Override
    protected final void handleMessage(Message msg) {
        if (msg.what == 0) { // 查询所有包月包的最新信息
            long[] ids = Config.getAllMonthPkgIds();

            // With no stored packages, no query is sent and no reply follows.
            if (ids != null && ids.length > 0) {
                BookStoreDataLoader.getInstance().requestMonthlyQuery(ids, this);
            }
        }
    }
}
