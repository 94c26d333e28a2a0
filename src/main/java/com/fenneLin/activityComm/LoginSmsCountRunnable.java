/*
 * One tick of the wait after a login SMS is sent. It logs the tick, then sets the loading dialog's
 * countdown to maxRetries minus retryCount. After that it either asks BookStoreDataLoader for the
 * login result, with the activity as the callback, or calls the activity's prepareRetry to
 * schedule the next tick.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.util.DebugLog;

final class LoginSmsCountRunnable implements Runnable {
    final Cmcc_Login activity;
    
    LoginSmsCountRunnable(Cmcc_Login activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DebugLog.logWithCaller(new StringBuilder().append("iListenCount = ")
                .append(activity.retryCount).toString());
        // For example, if maxRetries were 20 and retryCount 5, the dialog would show "(15)".
        DialogUtils.setMessage(activity.loadingDialog, "短信已发送，请稍候", 
                String.format("(%d)", activity.maxRetries - activity.retryCount));
        // the login result is only queried at these ticks, otherwise keep waiting
        if (activity.retryCount == 5 || activity.retryCount == 8
                || activity.retryCount == 11 || activity.retryCount == 15
                || activity.retryCount == 20) {
            DebugLog.logWithCaller(new StringBuilder()
                    .append("尝试查询结果 iListenCount = ")
                    .append(activity.retryCount).toString());
            // On a query tick this runnable does not call prepareRetry, so scheduling any next
            // tick is left to whatever handles the request's result.
            BookStoreDataLoader.getInstance().requestSmsLogin(
                    activity.message, activity.encodedIntentKey, activity);
        } else {
            activity.prepareRetry();
        }
    }
}
