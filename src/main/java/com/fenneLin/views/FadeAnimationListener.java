/*
 * Fades the owner's selectedNameView as progress goes from 0 to 1: direction 0 fades it out, with
 * alpha 1 minus progress, and any other direction fades it in.
 */
package com.fenneLin.views;

import com.fenneLin.misc.ViewAnimUtils;

final class FadeAnimationListener
    implements com.fenneLin.anim.ProgressListener
{
    final CustomListSetupView owner;
    private final int direction;

    FadeAnimationListener(CustomListSetupView view, int dir)
    {
        owner = view;
        direction = dir;
    }

    public final void onProgress(float progress)
    {
        if (direction == 0)
        {
            ViewAnimUtils.setViewAlpha(owner.selectedNameView, 1.0F - progress);
        } else
        {
            ViewAnimUtils.setViewAlpha(owner.selectedNameView, progress);
        }
    }
}
