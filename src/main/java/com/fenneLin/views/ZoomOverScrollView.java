/*
 * A scroll view that resizes a zoom view from the scroll position. onScrollChanged turns scroll y
 * into a target height of baseHeight - y for applyZoom. Above baseHeight the zoom view grows
 * taller and scales horizontally by the same ratio; below it, contentView is shifted with negative
 * padding instead. applyZoom uses both views, so setViews must run before any scroll change.
 * baseHeight stays -1 until setViews and setBackView have both been called.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.misc.ViewAnimUtils;
import com.fenneLin.util.DebugLog;

public class ZoomOverScrollView extends OverScrollView{

    View contentView;

    View zoomView;

    //最小高度
    int minHeight;

    //当前高度
    int currentHeight;

    //基线高度
    int baseHeight = -1;

    boolean paddingFromBottom = false;

    private View backView;

    private int backViewWidth = -1;

    private int measuredBackHeight;

    OverScrollDragListener layoutListener = new ZoomOverScrollDragListener(this);

    final void applyZoom(int zHeight)
    {
        // With baseHeight 300, a height of 360 sets the zoom view to 360 with a scale of 1.2. A
        // height of 250 sets a padding of -50 and resets the scale to 1.
        if (zHeight < minHeight) zHeight = minHeight;

        if (zHeight != contentView.getHeight())
        {
            if (zHeight < baseHeight)
            {
                // The negative padding goes at the bottom or at the top depending on
                // paddingFromBottom.
                if (paddingFromBottom)
                {
                    contentView.setPadding(0, 0, 0, zHeight - baseHeight);
                }
                else
                {
                    contentView.setPadding(0, zHeight - baseHeight, 0, 0);
                }
                ViewAnimUtils.setViewScaleX(zoomView, 1.0f);
                contentView.invalidate();
            }
            else
            {
                contentView.setPadding(0, 0, 0, 0);
                zoomView.getLayoutParams().height = zHeight;

                ViewAnimUtils.setViewScaleX(zoomView, zHeight*1.0f/baseHeight);

                zoomView.requestLayout();
            }
        }
    }

	private OverScrollListener scrollListener2 = new ZoomOverScrollListener(this);

    public ZoomOverScrollView(Context context)
    {
        super(context);
        isAtEdge();
    }

    public ZoomOverScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        isAtEdge();
    }

    public ZoomOverScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        isAtEdge();
    }

	/**
	 * Run by every constructor: it sets minHeight to 0 and installs the scroll listener before any
	 * scrolling can happen.
	 */
	private void isAtEdge()
	{
		minHeight = 0;
		super.setScrollListener(scrollListener2);
	}

    /**
     * 测量背景view, 并据此初始化缩放view的高度
     */
	private void isAtTop()
    {
		// Returns until both the zoom view and the back view exist, so whichever setter runs
		// second performs the measurement.
		if (zoomView == null || backView == null)
		{
			return;
		}

        View view = backView;

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null)
        {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = getChildMeasureSpec(0, 0, lp.width);
        int childHeightSpec;
        // A positive layout height is measured exactly; otherwise the height is unconstrained, so
        // the back view reports its natural height.
        if (lp.height > 0)
            childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        else
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(childWidthSpec, childHeightSpec);
        backViewWidth = backView.getMeasuredWidth();
        measuredBackHeight = backView.getMeasuredHeight();

        // The zoom view starts at the back view's height plus minHeight, and this becomes the rest
        // height for scaling.
        baseHeight = measuredBackHeight + minHeight;
        currentHeight = baseHeight ;
        DebugLog.logWithCaller(">>>>>>>>>>>>>>>>>measureBackView = "+baseHeight);
        zoomView.getLayoutParams().height = baseHeight;
        zoomView.requestLayout();
    }

    public final void setZoomBackground(Drawable background)
    {
        zoomView.setBackgroundDrawable(background);
    }

    public final void setBackView(View view)
    {
        backView = view;
        // Setting the back view also registers the drag listener on the parent.
        super.setOverScrollListener(layoutListener);
        isAtTop();
    }

    public final void setViews(View contentView,View zoomView)
    {
        this.contentView = contentView;
        this.zoomView = zoomView;
        isAtTop();
    }
    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY)
    {
        // With baseHeight 300, y 40 gives 260, which applyZoom turns into 40 px of negative
        // padding.
        currentHeight = baseHeight - y;
        applyZoom(currentHeight);
    }

}
