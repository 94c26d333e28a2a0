/*
 * Deferred task: each run calls refreshMenuVisibility on the TextReader it was built with.
 */
package com.fenneLin.activityComm;

final class ReaderRefreshRunnable implements Runnable {
    final TextReader reader;

    ReaderRefreshRunnable(TextReader reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        this.reader.refreshMenuVisibility();
    }
}
