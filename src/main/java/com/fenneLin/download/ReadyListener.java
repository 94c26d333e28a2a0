/*
 * Callback that LooperThread invokes once its handler exists and running is set.
 */
package com.fenneLin.download;

public interface ReadyListener {
    void onReady();
}
