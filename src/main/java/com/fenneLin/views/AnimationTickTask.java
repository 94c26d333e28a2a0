/*
 * Drives a CheckSwitchButton's animation one frame at a time: each run calls access$1000 on the
 * button and schedules itself again through FrameScheduler.
 */
package com.fenneLin.views;

import com.fenneLin.anim.FrameScheduler;

final class AnimationTickTask
    implements Runnable
{

    final CheckSwitchButton button;

    private AnimationTickTask(CheckSwitchButton checkswitchbutton)
    {
        button = checkswitchbutton;
    }

    AnimationTickTask(CheckSwitchButton checkswitchbutton, byte byte0)
    {
        this(checkswitchbutton);
    }

    @Override
    public final void run()
    {
        // The loop ends on the first tick after button.animating turns false, because nothing is
        // scheduled then.
        if (button.animating)
        {
            CheckSwitchButton.access$1000(button);
            FrameScheduler.scheduleFrame(this);
        }
    }
}
