/*
 * Queues a message tagged 1000 that carries the runnable on one shared handler, delayed 16 ms,
 * about one frame at 60 frames per second.
 */
package com.fenneLin.anim;

import android.os.Handler;
import android.os.Message;

public final class FrameScheduler {

	private static final Handler handler = new FrameHandler((byte) 0);

    public static void scheduleFrame(Runnable runnable)
    {
        Message message = new Message();
        message.what = 1000;
        message.obj = runnable;
        handler.sendMessageDelayed(message, 16L);
    }
}
