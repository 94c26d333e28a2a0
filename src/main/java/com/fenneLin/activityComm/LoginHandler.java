/*
 * Handler for the login screen that ignores each message's content and calls the activity's
 * prepareRetry for every message.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.os.Message;

final class LoginHandler extends Handler {
    final Cmcc_Login activity;

    LoginHandler(Cmcc_Login activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        activity.prepareRetry();
    }
}
