/*
 * Deferred task calling flipPage with isMenuShown as read at run time, not at construction.
 */
package com.fenneLin.activityComm;

final class ReloadChapterRunnable implements Runnable {
    final TextReader reader;

    ReloadChapterRunnable(TextReader reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        this.reader.flipPage(this.reader.isMenuShown);
    }
}
