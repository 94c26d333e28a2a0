/*
 * Shows the selected-name view while an animation runs on a CustomListSetupView, then hides it at
 * the end if showOnEnd is 0 or leaves it visible otherwise, and clears the animation.
 */
package com.fenneLin.views;

import android.view.View;
import android.view.animation.Animation;

final class ListSetupVisibilityListener
    implements android.view.animation.Animation.AnimationListener
{
    final CustomListSetupView owner;
    private final int showOnEnd;

    ListSetupVisibilityListener(CustomListSetupView view, int i)
    {
        owner = view;
        showOnEnd = i;
    }

    public final void onAnimationEnd(Animation animation)
    {
        if (showOnEnd == 0)
        {
            owner.selectedNameView.setVisibility(View.INVISIBLE);
        } else
        {
            owner.selectedNameView.setVisibility(View.VISIBLE);
        }
        owner.clearAnimation();
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
        // The listener gets the state as it was before the assignment below, so this call has to
        // come first.
        if (owner.closeListener != null)
            owner.closeListener.onItemChanged(owner.state, owner);
        owner.state = 1;
        owner.selectedNameView.setVisibility(View.VISIBLE);
    }
}
