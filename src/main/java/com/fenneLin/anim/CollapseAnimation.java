/*
 * Shows or hides a view inside a LinearLayout by animating its bottom margin, so the view slides
 * while keeping its measured height. The constructor measures the view and pins its height. If the
 * view is hidden, it pushes the margin to minus that height. It then picks the end margin and
 * makes the view visible. Each frame sets the interpolated margin and requests layout. The final
 * frame sets the exact end margin once and reports state 2; a view that started visible also
 * reports state 0 and is set to GONE. Progress and frame listeners hear every frame, including the
 * last.
 */
package com.fenneLin.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public final class CollapseAnimation extends Animation
{
	LayoutReadyListener readyListener;
    ProgressListener progressListener;
    VisibilityListener visibilityListener;
    private final List<AnimationFrameListener> frameListeners = new ArrayList<AnimationFrameListener>();
    
    /**
     * Guards the end-of-animation work, so repeated frames at percent 1 neither report nor hide
     * the view twice.
     */
    private boolean finished;
    private int sideIndex;
    /**
     * Visibility at construction; only a view that started visible is set to GONE when the
     * animation ends.
     */
    private boolean wasVisible;
    private boolean expanding;
    private int startMargin;
    private int endMargin;
    private View targetView;
    private LinearLayout.LayoutParams targetParams;
    
    long lastFrameTime;
	boolean readyNotified;

	@Override
	protected final void applyTransformation(float percent, Transformation outTransform) {
		super.applyTransformation(percent, outTransform);
		lastFrameTime = System.currentTimeMillis();
		if(targetView.getBottom() > 0 && targetView.getTop() > 0 && readyNotified && readyListener != null) {
			targetView.getTop();
			targetView.getBottom();
			readyNotified = false;
		}
		if(percent < 1.0F) {
			// Truncating cast; e.g. start 0, end -120, percent 0.25 gives 0 + (int)(-30.0) = -30.
			int currentMargin = startMargin + (int)((float)(endMargin - startMargin) * percent);
			if(sideIndex == 0)
				targetParams.bottomMargin = currentMargin;
			else
				targetParams.topMargin = currentMargin;
			targetView.requestLayout();
		} else if(!finished) {
			if(sideIndex == 0)
				targetParams.bottomMargin = endMargin;
			else
				targetParams.topMargin = endMargin;
			targetView.requestLayout();
			if(visibilityListener != null)
				visibilityListener.onStateChanged(2);
			if(wasVisible) {
				if(visibilityListener != null)
					visibilityListener.onStateChanged(0);
				targetView.setVisibility(View.GONE);
			}
			finished = true;
		}
		if(progressListener != null)
			progressListener.onProgress(percent);
		for(AnimationFrameListener frameListener : frameListeners)
			frameListener.onAnimationFrame(this, percent);
	}

	public final void addFrameListener(AnimationFrameListener frameListener) {
		frameListeners.add(frameListener);
	}

	public final void setVisibilityListener(VisibilityListener visListener) {
		visibilityListener = visListener;
		
	}

	public final void setProgressListener(ProgressListener progListener) {
		progressListener = progListener;
	}
    
	public CollapseAnimation(View view, int duration)
    {
		finished = false;
    	sideIndex = 0;
        wasVisible = false;
        lastFrameTime = -1L;
        readyNotified = true;
		wasVisible = false;
		expanding = true;
		sideIndex = 0;
		setDuration(duration);
        targetView = view;
        // The view's params must be LinearLayout.LayoutParams, or this cast throws
        // ClassCastException.
        targetParams = (LinearLayout.LayoutParams)view.getLayoutParams();
        wasVisible = targetView.getVisibility() == View.VISIBLE;
        sideIndex = 0;
        boolean wasVisible = this.wasVisible;
        LinearLayout.LayoutParams targetParams = this.targetParams;
        int sideIndex = this.sideIndex;
        View v = targetView;
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if(layoutParams == null) {
        	layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int heightSpec;        
        // A positive fixed height is measured exactly. Heights of 0 or below, which include
        // match-parent and wrap-content, are measured unconstrained to get the content's natural
        // height.
        if(layoutParams.height > 0)
        	heightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
        else
        	heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, heightSpec);
        targetParams.height = v.getMeasuredHeight();
        // A hidden view starts with a margin of minus its height, so it begins fully tucked away.
        if(!wasVisible)
            if(sideIndex == 0)
            	targetParams.bottomMargin = -v.getMeasuredHeight();
            else
            	targetParams.topMargin = -v.getMeasuredHeight();
        if(sideIndex == 0)
        	startMargin = targetParams.bottomMargin;
        else
        	startMargin = targetParams.topMargin;
        // Margin 0 means the view is showing, so it collapses to minus its current laid-out
        // height; otherwise it expands back to 0. E.g. a hidden view measured at 120 goes from
        // -120 to 0.
        if(startMargin == 0)
            endMargin = 0 - targetView.getHeight();
        else
            endMargin = 0;
        // The view must be visible to be drawn while it slides in.
        targetView.setVisibility(View.VISIBLE);
    }
}
