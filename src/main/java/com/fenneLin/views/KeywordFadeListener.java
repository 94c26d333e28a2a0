/*
 * Animation listener bound to one TextView of a KeywordsFlow. When the animation ends it removes
 * the view's click listener, makes the view unclickable and hides it with GONE, so it takes no
 * layout space. Start and repeat events are ignored.
 */
package com.fenneLin.views;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

final class KeywordFadeListener implements Animation.AnimationListener
{
    final KeywordsFlow flow;
    private final TextView view;
    
    KeywordFadeListener(KeywordsFlow flow, TextView v)
    {
        this.flow = flow;
        this.view = v;
    }
    
    @Override
    public final void onAnimationEnd(Animation animation)
    {
        view.setOnClickListener(null);
        view.setClickable(false);
        view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
