/*
 * Lets the user drag the bookstore float button, or tap it to toggle the sliding panel. Dragging
 * moves the button by changing its left and bottom margins. On release, a short gesture counts as
 * a tap; otherwise the position is saved to Config as fractions of the page size, and
 * BookStoreHomeFragment reads those back when it is created.
 */
package com.fenneLin.activityComm;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.config.Config;

final class FloatButtonTouchListener implements View.OnTouchListener{
    final BaseFragment page;
    private PointF lastPoint,downPoint;
    private float maxMoved;
    private final ImageView button;
    FloatButtonTouchListener(BaseFragment page, ImageView button) {        
        this.page=page;
        this.button = button;
        maxMoved=0;
        downPoint=new PointF();
        lastPoint=new PointF();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates are used because they do not shift as the button itself moves.
        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            maxMoved=0;
            downPoint.x=event.getRawX();
            downPoint.y=event.getRawY();
            lastPoint.x=downPoint.x;
            lastPoint.y=downPoint.y;
        } else if(event.getAction()==MotionEvent.ACTION_MOVE) {
            // maxMoved keeps the farthest distance from the down point; a move from (100,500) to
            // (110,490) gives about 14.1.
            float moved=(float)Math.hypot(event.getRawX()-downPoint.x,event.getRawY()-downPoint.y);
            if(moved>maxMoved)
                maxMoved=moved;
            // ydelta is inverted because a finger moving up must grow the bottom margin.
            double xdelta=event.getRawX()-lastPoint.x,ydelta=lastPoint.y-event.getRawY();
            lastPoint.x=event.getRawX();
            lastPoint.y=event.getRawY();
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)button.getLayoutParams();
            int x=(int)xdelta+params.leftMargin;
            int y=(int)ydelta+params.bottomMargin;
            // Both margins are clamped so the button stays inside its parent.
            if(x<0)x=0;
            if(x+button.getWidth()>((ViewGroup)button.getParent()).getRight())
                x=((ViewGroup)button.getParent()).getRight()-button.getWidth();
            if(y<0)y=0;
            if(y+button.getHeight()>((ViewGroup)button.getParent()).getHeight())
                y=((ViewGroup)button.getParent()).getHeight()-button.getHeight();
            params.setMargins( x,0,0,y);
            button.setLayoutParams(params);
        } else if(event.getAction()==MotionEvent.ACTION_UP){
            // Travel under 30 pixels counts as a tap. Otherwise, with a 1080×1920 content view, a
            // button left of 540 and bottom of 1728, 0.5 and 0.1 are stored.
            if(maxMoved < 30.f) {
                MainSlidingActivity.getInstance().togglePanel();
            } else {
                Config.PutFloat("bookstore_floatbtn_leftpos",(float)button.getLeft()/page.contentView.getWidth());
                Config.PutFloat("bookstore_floatbtn_bottompos",(float)(page.contentView.getHeight()-button.getBottom())/page.contentView.getHeight());
            }
        }
        // Consuming every event keeps later move and up events coming to this listener.
        return true;
    }
}
