/*
 * Base for message-driven workers: start attaches a LooperHandler to the calling thread's looper,
 * while run prepares and loops a fresh looper on the thread executing it. Subclasses implement
 * handleMessage, send results through replyHandler, and stop by posting a sentinel that ends in
 * quit2.
 */
package com.fenneLin.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class LooperThread implements Runnable {
    protected LooperHandler handler;
    protected Handler replyHandler;
    protected boolean running = false;
    private ReadyListener readyListener;

    /**
     * The handler binds to the current thread's looper, so that thread must already have one;
     * running turns true before the ready callback fires.
     */
    private void startLoop(boolean enableQuitOnExit) {
        handler = new LooperHandler(enableQuitOnExit, this);
        running = true;
        if (readyListener != null) {
            readyListener.onReady();
        }
    }

    public final void setReplyHandler(Handler handler) {
        replyHandler = handler;
    }

    protected abstract void handleMessage(Message msg);

    public final void setReadyListener(ReadyListener listener) {
        readyListener = listener;
    }

    /**
     * Precondition: handler must exist, so call only after start or run and before quit2 has
     * cleared it.
     */
    public void stop() {
        // Sentinel message; LooperHandler shuts the worker down on it
        Message msg = Message.obtain();
        msg.what = -53616;
        handler.sendMessage(msg);
    }

    public final void start() {
        startLoop(false);
    }

    /**
     * The looper is quit only if run prepared it; after start, the caller's looper keeps running.
     */
    protected final void quit2() {
        if (handler.quitLooperOnExit) {
            Looper.myLooper().quit();
        }

        running = false;
        handler = null;

        if (readyListener != null) {
            ReadyListener listener = readyListener;
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        startLoop(true);
        Looper.loop();
    }
}
