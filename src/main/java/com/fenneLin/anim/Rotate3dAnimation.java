/*
 * Spins a view about the screen axis while a Camera shifts it and its size scales. By default it
 * makes one full turn and shrinks from full size to nothing. Unless pivotFixed is set, initialize
 * sets the camera's shift from the parent and view sizes. Each frame applies a growing fraction of
 * that shift, the interpolated rotation and the pre-applied scale, then centres the whole
 * transform on the view.
 */
package com.fenneLin.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class Rotate3dAnimation extends Animation
{
	private float pivotX;
    private float pivotY;
    private boolean pivotFixed;
    private float rotateFrom;
    private float rotateTo;
    private float scaleXFrom;
    private float scaleXTo;
    private float scaleYFrom;
    private float scaleYTo;
    private View targetView;
    private float translateX;
    private float translateY;
    private float translateZ;

    public Rotate3dAnimation(View view)
    {
    	rotateTo = 360.0F;
    	scaleYTo = 0.0F;
    	scaleYFrom = 1.0F;
    	scaleXTo = 0.0F;
    	scaleXFrom = 1.0F;
    	rotateFrom = 0.0F;
    	pivotFixed = false;
        targetView = view;
    }

	@Override
	protected final void applyTransformation(float percent, Transformation outTransform) {
		Matrix outTransMat = outTransform.getMatrix();
		// E.g. the default 0 to 360 at percent 0.25 gives 90 degrees.
		float rotateAngle = rotateFrom + (rotateTo - rotateFrom) * percent;
		//set rotate angle
		Camera camera = new Camera();
		camera.save();
		// The shift grows linearly with progress, from none at 0 to the full initialize distances
		// at 1.
		camera.translate(translateX*percent, translateY*percent, translateZ*percent);
		camera.rotateZ(rotateAngle);
		camera.getMatrix(outTransMat);
		camera.restore();
		float scaleX,scaleY;
		if(scaleXFrom == 1.0F && scaleXTo == 1.0F)
			scaleX = 1.0F;
		else
			scaleX = scaleXFrom + (scaleXTo - scaleXFrom) * percent;
		if(scaleYFrom == 1.0F && scaleYTo == 1.0F)
			scaleY = 1.0F;
		else
			scaleY = scaleYFrom + (scaleYTo - scaleYFrom) * percent;
		if (pivotX == 0.0f && pivotY == 0.0f)
			outTransMat.preScale(scaleX, scaleY);
		else
			outTransMat.preScale(scaleX, scaleY, pivotX, pivotY);
		targetView.invalidate();
		// Moving the origin to the view's centre before the transform and back after it makes
		// rotation and scale turn about the centre; the halves use integer division.
		outTransMat.preTranslate(-targetView.getWidth()/2, -targetView.getHeight()/2);
		outTransMat.postTranslate(targetView.getWidth()/2, targetView.getHeight()/2);
	}
	@Override
	public final void initialize(int viewWidth, int viewHeight, int parentWidth, int parentHeight) {
        super.initialize(viewWidth, viewHeight, parentWidth, parentHeight);
        if (!pivotFixed)
        {
            translateX = parentWidth;
            // E.g. a parent of 1080 by 1920 and a view height of 200 give translateX 1080 and
            // translateY 170. Since that parent is taller than wide, translateZ is 150.
            translateY = 70 + viewHeight/2;
            if (parentWidth > parentHeight)
                translateZ = 100.0f;
            else
                translateZ = 150.0f;
        }
	}
}
