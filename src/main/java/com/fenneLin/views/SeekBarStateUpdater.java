/*
 * Stores each reported visibility state in its CustomSeekBarSetupView owner's state field.
 */
package com.fenneLin.views;

final class SeekBarStateUpdater
    implements com.fenneLin.anim.VisibilityListener
{
    final CustomSeekBarSetupView owner;

    SeekBarStateUpdater(CustomSeekBarSetupView view)
    {
        owner = view;
    }

    public final void onStateChanged(int state)
    {
        owner.state = state;
    }
}
