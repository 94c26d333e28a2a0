/*
 * Runnable that calls fileman.openItem with the position captured at construction, each time it
 * runs.
 */
package com.fenneLin.activityComm;

final class DeferredRunnable implements Runnable {
    final Fileman fileman;
    private final int position;
    DeferredRunnable(Fileman _fileman, int _nected) { fileman=_fileman; position=_nected; }
    @Override public final void run() { fileman.openItem(position);}
}
