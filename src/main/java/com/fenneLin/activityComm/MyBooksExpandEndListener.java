/*
 * Animation listener created by the row holder's expand step. When the collapse animation
 * finishes, it clears that animation from the view it ran on. Start and repeat events are ignored.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.animation.Animation;

final class MyBooksExpandEndListener implements Animation.AnimationListener {
    public final void onAnimationEnd(Animation animation) {
        view.clearAnimation();
    }

    public final void onAnimationRepeat(Animation animation) {}

    public final void onAnimationStart(Animation animation) {}

    MyBooksExpandEndListener(MyBooksItemViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    final MyBooksItemViewHolder holder;
    private final View view;
}
