/*
 * Eases progress t as (t-1)^5+1, so 0.5 maps to 0.96875.
 */
package com.fenneLin.views;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator
    implements Interpolator
{

    public final float getInterpolation(float input)
    {
        float f = input - 1.0F;
        return f * (f * f * f * f) + 1.0F;
    }
}
