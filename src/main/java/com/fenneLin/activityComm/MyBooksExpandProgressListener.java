/*
 * Receives each state change reported by a row's collapse animation and stores it in the holder's
 * animState, which animateExpand checks before starting another animation.
 */
package com.fenneLin.activityComm;

import com.fenneLin.anim.VisibilityListener;

final class MyBooksExpandProgressListener implements VisibilityListener {

    public final void onStateChanged(int state) {
        holder.animState = state;
    }

    MyBooksExpandProgressListener(MyBooksItemViewHolder holder) {
        this.holder = holder;
    }

    final MyBooksItemViewHolder holder;
}
