// Stand-in for support-v4's SwipeRefreshLayout (android.support.v4.widget, newer than r7): pulling the content down calls the listener; a bar at the top shows the pull and the refresh.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup
{
	public interface OnRefreshListener
	{
		void onRefresh();
	}

	private static final int BAR_HEIGHT_DP = 4;
	private static final int TRIGGER_DP = 96;

	private final Paint paint = new Paint();
	private final int touchSlop;
	private final float density;
	private OnRefreshListener listener;
	private boolean refreshing;
	private int[] colors = {0xff33b5e5};
	private float downY;
	private boolean dragging;
	private float pull;

	public SwipeRefreshLayout(Context context)
	{
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener)
	{
		this.listener = listener;
	}

	/** Shows or hides the refresh bar; the listener is not called. */
	public void setRefreshing(boolean refreshing)
	{
		this.refreshing = refreshing;
		invalidate();
	}

	/** The bar's colours, as colour resource ids, taken in turn. */
	public void setColorSchemeResources(int... colorResIds)
	{
		int[] resolved = new int[colorResIds.length];
		for (int i = 0; i < colorResIds.length; i++)
			resolved[i] = getResources().getColor(colorResIds[i]);
		if (resolved.length > 0)
			colors = resolved;
		invalidate();
	}

	private View content()
	{
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View child = content();
		if (child != null)
			child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		View child = content();
		if (child != null)
			child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
	}

	/** A pull starts only while the content is scrolled to its top. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		View child = content();
		if (!isEnabled() || refreshing || (child != null && child.canScrollVertically(-1)))
			return false;
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - downY > touchSlop)
				dragging = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			pull = Math.max(0, ev.getY() - downY);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			boolean trigger = pull >= TRIGGER_DP * density;
			pull = 0;
			dragging = false;
			if (trigger && !refreshing)
			{
				setRefreshing(true);
				if (listener != null)
					listener.onRefresh();
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			pull = 0;
			dragging = false;
			invalidate();
			return true;
		}
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		float height = BAR_HEIGHT_DP * density;
		if (refreshing)
		{
			// The colours take turns across the bar.
			float part = (float) getWidth() / colors.length;
			for (int i = 0; i < colors.length; i++)
			{
				paint.setColor(colors[i]);
				canvas.drawRect(i * part, 0, (i + 1) * part, height, paint);
			}
		}
		else if (pull > 0)
		{
			paint.setColor(colors[0]);
			float width = Math.min(1f, pull / (TRIGGER_DP * density)) * getWidth();
			canvas.drawRect((getWidth() - width) / 2, 0, (getWidth() + width) / 2, height, paint);
		}
	}
}
