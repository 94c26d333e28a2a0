/*
 * Polls for new push-message data: a what=1 message triggers a store check with the locally stored
 * version, and each reply schedules the next poll after an interval given in minutes. When a reply
 * carries a higher version, the version is saved and the data goes to replyHandler as what=7. The
 * requested flag allows only one outstanding check at a time.
 */
package com.fenneLin.download;

import android.os.Message;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.util.AppUtils;

public final class PushMsgTask extends LooperThread implements DataListener {
    private final int mode;
    private boolean requested = false;


    public PushMsgTask() {
        mode = 1;
    }

    /**
     * Delay is the interval in minutes times 60,000 ms, so an interval of 30 gives 1,800,000 ms;
     * nothing is posted before start or after stop.
     */
    private void startLoop(boolean isDelayed) {
        if (!running) return;

        Message msg = Message.obtain();
        msg.what = 1;
        if (isDelayed) {
            int delay = 1000 * 60 * OnlineParams.PrimeMsg.KPushMsgInternal;
            handler.sendMessageDelayed(msg, delay);
        } else {
            handler.sendMessage(msg);
        }
    }

    @Override
    public final boolean OnNewDataArrived(int what, int arg1, Object data, Object... extras) {
        // Rescheduling comes first, so polling continues even when the reply is ignored below.
        requested = false;
        startLoop(true);

        if (arg1 != 0 || what != 206) {
            return true;
        }
        if (extras.length > 0) {
            int version = (Integer) extras[0];
            int local = Config.GetInt("pushmsg_vercode", 0);
            // An equal or older version is neither stored nor forwarded, so each version is
            // delivered at most once.
            if (version > local) {
                Config.PutInt("pushmsg_vercode", version);
                BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) data;
                Message msg = Message.obtain();
                msg.what = 7;
                msg.obj = style;
                replyHandler.sendMessage(msg);
            }
            return false;
        }
        return true;
    }

    @Override
    protected final void handleMessage(Message msg) {
        if (msg.what != 1 || requested) return;

        // With no network the poll ends here without rescheduling, and polling resumes only
        // through scheduleNow.
        if (AppUtils.getCachedNetworkType() == 0) return;

        int local = Config.GetInt("pushmsg_vercode", 0);
        BookStoreDataLoader.getInstance().requestStoreCheck(local, this);
        requested = true;
    }


    @Override
    public final void stop() {
        if (!running) return;

        // Removing the queued poll first means no poll runs before the stop sentinel.
        handler.removeMessages(1);
        super.stop();
    }

    public final void scheduleNow() {
        if (!running) return;

        handler.removeMessages(1);
        startLoop(false);
    }

    public final void cancelPending() {
        if (!running) return;

        handler.removeMessages(1);
    }
}
