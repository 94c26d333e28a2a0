/*
 * Follows one active finger during multi-touch so that the inherited touch handling reads
 * coordinates from that finger. onTouchEvent updates the active pointer ID, then its index, and
 * only then delegates to the parent; the overridden getPointerX and getPointerY read coordinates
 * at that index.
 */
package com.fenneLin.util;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

public class MultiTouchTracker extends ActionListener2 {  
    private int activePointerId = -1;
    private int activePointerIndex = 0;   
    
    public MultiTouchTracker(Context context) {
    	super(context);
    }
    
    
    @Override
    final float getPointerX(MotionEvent event)  
    {
    	float x;
		// If the event cannot resolve the stored index, such as -1 from findPointerIndex,
		// getX(int) throws and the primary pointer's X is used instead.
		try {
			x = event.getX(activePointerIndex);
		} catch (Exception e) {
			x = event.getX();
		}
		return x;
    };
    @Override
    final float getPointerY(MotionEvent event)  
    {
    	float y;
		try {
			y = event.getY(activePointerIndex);
		} catch (Exception e) {
			y = event.getY();
		}
		return y;
    };
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            {
            		int sdkVersion = Build.VERSION.SDK_INT;
            		int pointerIndex = (event.getAction() &
            					MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            		int pointerId = event.getPointerId(pointerIndex);
            		
            		// 抬起的是当前跟踪的手指时,改为跟踪另一根手指
            		if (pointerId == activePointerId) {
            			// Only indices 0 and 1 are considered, so the other of the first two
            			// pointers becomes active, and the inherited last-touch position moves to
            			// it.
            			pointerIndex = pointerIndex == 0 ? 1 : 0;
            			activePointerId = event.getPointerId(pointerIndex);
            			lastTouchX = event.getX(pointerIndex);
            			lastTouchY = event.getY(pointerIndex);
            		}
            }
                
                
        }
        // After ACTION_UP or ACTION_CANCEL the ID is -1, so pointer ID 0 is looked up instead; the
        // refreshed index is set before super.onTouchEvent runs.
        activePointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        return super.onTouchEvent(event);
    }
}
