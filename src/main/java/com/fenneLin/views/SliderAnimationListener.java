/*
 * Animation listener for a LayerDragSlider. When an animation ends it clears any animation still
 * attached to the slider's imageView, and it skips a null view. Start and repeat events are
 * ignored.
 */
package com.fenneLin.views;

import android.view.animation.Animation;

final class SliderAnimationListener implements Animation.AnimationListener
{
    final LayerDragSlider slider;

    SliderAnimationListener(LayerDragSlider slider)
    {
        this.slider = slider;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        if (slider.imageView != null)
            slider.imageView.clearAnimation();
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
