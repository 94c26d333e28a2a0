// Stand-in for the feedback SDK's refresh layout (com.umeng.fb.widget.InterceptTouchSwipeRefreshLayout): a SwipeRefreshLayout that shows each touch to a listener first; the listener taking it stops the pull.
package com.umeng.fb.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class InterceptTouchSwipeRefreshLayout extends SwipeRefreshLayout
{
	private View.OnTouchListener interceptTouchListener;

	public InterceptTouchSwipeRefreshLayout(Context context)
	{
		super(context);
	}

	public InterceptTouchSwipeRefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setInterceptTouchListener(View.OnTouchListener listener)
	{
		interceptTouchListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (interceptTouchListener != null && interceptTouchListener.onTouch(this, ev))
			return false;
		return super.onInterceptTouchEvent(ev);
	}
}
