/*
 * Wraps the owner's toggle animation: at start it sets state to 1 and shows minuteText; at end it
 * flips highlightEnabled, reports minutes to callback only when the flag turned on, refreshes the
 * minute text and clears the animation.
 */
package com.fenneLin.views;

import android.view.View;
import android.view.animation.Animation;

final class SeekBarToggleAnimationListener
    implements android.view.animation.Animation.AnimationListener
{
    final CustomSeekBarSetupView owner;

    SeekBarToggleAnimationListener(CustomSeekBarSetupView view)
    {
        owner = view;
    }

    public final void onAnimationEnd(Animation animation)
    {
        owner.highlightEnabled = !owner.highlightEnabled;
        if (owner.highlightEnabled)
            owner.callback.onTargetChanged(owner, owner.minutes);
        owner.updateMinuteText(owner.minutes);
        owner.clearAnimation();
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
        if (owner.valueListener != null)
        {
            SetupMarker listener = owner.valueListener;
            int state = owner.state;
            CustomSeekBarSetupView view = owner;
        }
        owner.state = 1;
        owner.minuteText.setVisibility(View.VISIBLE);
    }
}
