/*
 * Scales a view between start and end factors on each axis, about a pivot derived at
 * initialization from stored fractions and the parent's size, and redraws the target view on each
 * frame.
 */
package com.fenneLin.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class MyScaleAnimation extends Animation
{
	private int heightMargin;
    private float pivotX;
    private float pivotXFraction;
    private int pivotXMode;
    private float pivotY;
    private float pivotYFraction;
    private int pivotYMode;
    private float scaleXFrom;
    private float scaleXTo;
    private float scaleYFrom;
    private float scaleYTo;
    private View targetView;
    private int widthMargin;
    
    public MyScaleAnimation(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        pivotXMode = 0;
        pivotYMode = 0;
        pivotXFraction = 0.0F;
        pivotYFraction = 0.0F;
    }

    protected void applyTransformation(float fl, Transformation transformation)
    {
        float fl2;
        float fl3;
        // An axis running from 1 to 1 stays exactly 1; otherwise it interpolates linearly, e.g.
        // 0.5 to 1.5 at progress 0.5 gives 1.0.
        if(scaleXFrom == 1.0F && scaleXTo == 1.0F)
        	fl2 = 1.0F;
        else
            fl2 = scaleXFrom + fl * (scaleXTo - scaleXFrom);
        if(scaleYFrom == 1.0F && scaleYTo == 1.0F)
            fl3 = 1.0F;
        else
            fl3 = scaleYFrom + fl * (scaleYTo - scaleYFrom);
        // A zero pivot on both axes scales about the origin.
        if(pivotX == 0.0F && pivotY == 0.0F)
            transformation.getMatrix().setScale(fl2, fl3);
        else
            transformation.getMatrix().setScale(fl2, fl3, pivotX, pivotY);
        targetView.invalidate();
    }
    
    public void initialize(int i, int j, int k, int l)
    {
        super.initialize(i, j, k, l);
        // Pivot = fraction × parentWidth / (parentWidth − widthMargin); e.g. 0.5, 400 and 100 give
        // 200 / 300 ≈ 0.667, and with a zero margin it equals the fraction.
        pivotX = (pivotXFraction * (float)k) / (k - widthMargin);
        pivotY = (pivotYFraction * (float)l) / (l - heightMargin);
    }
}
