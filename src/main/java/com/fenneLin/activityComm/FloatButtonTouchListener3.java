/*
 * Lets the user drag the reader popup's floating speech button around its container, and treats
 * short touches as taps. ACTION_DOWN records the raw start point and the button's position.
 * ACTION_MOVE moves the button through its layout margins. ACTION_UP then does one of three
 * things: toggles speech, ends reading, or saves the new position to the reader config.
 */
package com.fenneLin.activityComm;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenneLin.config.Config;

final class FloatButtonTouchListener3 implements View.OnTouchListener
{
	final ReaderPopup owner;
	private PointF touchDown;
	/**
	 * Farthest distance, in raw pixels, that the finger has moved from touchDown during the
	 * current gesture; on release it decides between tap and drag.
	 */
	private float maxMove;
	private int startLeft;
	private int startTop;
	
	FloatButtonTouchListener3(ReaderPopup parent)
	{
		owner = parent;
		maxMove = 0.0f; 
		touchDown = new PointF();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent)
	{
		boolean retcode = false;
		if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Reset for each gesture, so that an earlier drag cannot turn the next tap into a
            // drag.
            maxMove = 0.0f;
            touchDown.x = motionevent.getRawX();
            touchDown.y = motionevent.getRawY();
            startLeft = owner.floatButton.getLeft();
            startTop = owner.floatButton.getTop();
            retcode = true;
        }
		else if (motionevent.getAction() == MotionEvent.ACTION_MOVE)
        {
            double xOffset = motionevent.getRawX() - touchDown.x;
            double yOffset = motionevent.getRawY() - touchDown.y;
            // The peak distance is kept rather than the final one, so a finger dragged away and
            // back still counts as a drag.
            float distMoved = (float)Math.hypot(xOffset, yOffset);
            if(distMoved > maxMove)
            	maxMove = distMoved;
        	int l = (int) (xOffset + startLeft);
        	int t = (int) (startTop + yOffset);
        	// Clamps the left edge to the range 0 to container right minus button width. For
        	// example, with button width 100 and container right 1080, l=1050 becomes 980. The top
        	// edge is clamped the same way against the bottom.
        	if(l<0)
        		l = 0;
        	if((owner.floatButton.getWidth() + l)>owner.container.getRight())
        	{
        		l = owner.container.getRight() - owner.floatButton.getWidth();
        	}
        	if(t<0)
        		t = 0;
        	if((owner.floatButton.getHeight() + t)>owner.container.getBottom())
        	{
        		t = owner.container.getBottom() - owner.floatButton.getHeight();
        	}
    		// The position is applied through the left and top margins, so the button's layout
    		// params must be RelativeLayout ones.
    		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) owner.floatButton.getLayoutParams();
            params.setMargins(l, t, 0, 0);
            owner.floatButton.setLayoutParams(params);
            retcode = true;
        }
		else if (motionevent.getAction() == MotionEvent.ACTION_UP)
        {
			// Under 30 pixels of travel the gesture is a tap. The tap point, in the button's own
			// coordinates, is checked against the icon's bounds: inside, it toggles speech;
			// elsewhere, it closes the dialog and ends reading.
			if(maxMove < 30f)
            {
				float x = motionevent.getX();
				float y = motionevent.getY();
				Rect rect = new Rect(owner.floatIcon.getLeft(), owner.floatIcon.getTop(), owner.floatIcon.getRight(), owner.floatIcon.getBottom());
				if(rect.contains((int)x, (int)y))
					owner.toggleSpeech();
				else
				{
					TextReader.closeFeedbackDialog(owner.reader);
            		Toast.makeText(owner.reader, "退出语音朗读", Toast.LENGTH_SHORT).show();
				}
            }
			else
			{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) owner.floatButton.getLayoutParams();
	            // After a drag, the margins are rewritten from the button's final laid-out
	            // position.
	            params.setMargins(owner.floatButton.getLeft(), owner.floatButton.getTop(), 0, 0);
	            owner.floatButton.setLayoutParams(params);
	            // Stores the position as fractions of the container size. For example, left 270 in
	            // width 1080 and top 480 in height 1920 give "0.25,0.25".
	            Config.ReaderSec.iTtsFloatBtnPos = String.format("%.2f,%.2f", (float)owner.floatButton.getLeft()/owner.container.getWidth(),(float)owner.floatButton.getTop()/owner.container.getHeight());
			}
            retcode = true;
        }
		return retcode;
	}
}
