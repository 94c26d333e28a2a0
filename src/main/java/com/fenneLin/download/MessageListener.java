/*
 * Callback that WeakHandler invokes with each message it handles.
 */
package com.fenneLin.download;

import android.os.Message;

public interface MessageListener {
    void onMessage(Message msg);
}
