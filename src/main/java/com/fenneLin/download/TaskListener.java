/*
 * Callback through which TaskManager hands subscribers an event code and an optional payload.
 */
package com.fenneLin.download;

public interface TaskListener {
    void onEvent(int what, Object... extras);
}
