package com.fenneLin.views;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.fenneLin.config.Config;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.pagination.PageRange;
import java.util.ArrayList;

/**
 * Renders page turns on a SurfaceView by drawing two page bitmaps, indexed by bufferIndex and
 * backIndex, into a locked surface canvas.
 */
public final class PageView extends SurfaceView implements SurfaceHolder.Callback, ReaderCallback
{
	GestureRenderer controller;
	
	SurfaceHolder surfaceHolder;

	Bitmap[] pageBitmaps;
	
	public int viewWidth, contentWidth, viewHeight;
	public int fontSize = 12, paddingLeft = 6;
	int bufferIndex=0, backIndex=0;
	boolean turnForward;
	private int indentWidth, infoTextSize;
	private ArrayList<PageRange> pageRanges = new ArrayList<PageRange>();
	boolean autoPagingEnabled = true;
	public boolean clickedBack, animating;
	public boolean paused = false;
	PointF touchPoint = new PointF();
	GradientDrawable shadowDrawable;
	
	Rect autoScrollRect = new Rect();
	float scrollOffset;
	float autoScrollStep;
	
	/**
	 * Returns the index of the range whose inclusive start..end holds offset; an offset in no
	 * range, or an empty list, yields 0 rather than -1.
	 */
	private int indexOfPageRange(int offset)
	{
		for(int i=0; i<pageRanges.size(); i++)
		{
			PageRange range = pageRanges.get(i);
			if (offset>=range.start && offset<=range.end)
			{
				return i;
			}
		}
		return 0;
	}

	final void drawFrame(int x , int y)
	{
		// lockCanvas can return null when the surface is not ready, so the whole frame is skipped
		// then.
		Canvas canvas = surfaceHolder.lockCanvas();
		if (canvas!=null)
		{
			if(Config.ReaderSec.iReadMode==0||Config.ReaderSec.iReadMode==3)
			{
				if (Config.ReaderSec.iGestureType == 1)
				{
					controller.draw(canvas, x, y);
				}
				else if(Config.ReaderSec.iGestureType==0)
				{
					if (turnForward)
					{
						// A forward turn only follows leftward drags; positive deltas are clamped
						// to 0 so the page never moves right of its rest position.
						float deltaX = x - touchPoint.x;
						if (deltaX>0)
						{
							deltaX = 0;
						}
						canvas.save();
						// XOR then REPLACE splits the view at viewWidth+deltaX, for example at
						// 720-200=520: one bitmap fills the right strip, the other is shifted left
						// inside the left part.
						canvas.clipRect(0, 0, viewWidth+deltaX, viewHeight, Region.Op.XOR);
						canvas.drawBitmap(pageBitmaps[bufferIndex], 0, 0, null);
						canvas.clipRect(0, 0, viewWidth+deltaX, viewHeight, Region.Op.REPLACE);
						canvas.drawBitmap(pageBitmaps[backIndex], (int)deltaX, 0, null);
						canvas.restore();
						drawShadow(canvas, viewWidth+(int)deltaX, true);
					}else
					{
						float deltaX = x - touchPoint.x;
						if (deltaX<0)
						{
							deltaX = 0;
						}
						canvas.save();
						canvas.clipRect(0, 0, deltaX, viewHeight, Region.Op.XOR);
						canvas.drawBitmap(pageBitmaps[backIndex], 0, 0, null);
						canvas.clipRect(0, 0, deltaX, viewHeight, Region.Op.REPLACE);
						// The incoming page is shifted left by viewWidth-deltaX so that its right
						// edge lines up with the drag line.
						canvas.drawBitmap(pageBitmaps[bufferIndex], (int)-(viewWidth-deltaX), 0, null);
						canvas.restore();
						drawShadow(canvas, (int)deltaX, true);
					}
				}else
				{
					if (turnForward)
					{
						float deltaX = x - touchPoint.x;
						if (deltaX>0)
						{
							deltaX = 0;
						}
						canvas.drawBitmap(pageBitmaps[backIndex], deltaX, 0, null);
						canvas.drawBitmap(pageBitmaps[bufferIndex], deltaX+viewWidth, 0, null);
					}else
					{
						float deltaX = x - touchPoint.x;
						if (deltaX<0)
						{
							deltaX = 0;
						}
						// Once the drag reaches the full width only one page is visible, so a
						// single draw is enough.
						if (deltaX>=viewWidth)
						{
							canvas.drawBitmap(pageBitmaps[bufferIndex], 0, 0, null);
						}else {
							canvas.drawBitmap(pageBitmaps[bufferIndex], -(viewWidth-deltaX), 0, null);
							canvas.drawBitmap(pageBitmaps[backIndex], deltaX, 0, null);
						}
					}
				}
			}else if (Config.ReaderSec.iReadMode==1)
			{		
				float deltaY = y - touchPoint.y;
				if (turnForward)
				{
					if (deltaY>0)
					{
						deltaY = 0;
					}
					canvas.save();
					canvas.clipRect(0, 0, viewWidth, viewHeight+deltaY, Region.Op.XOR);
					canvas.drawBitmap(pageBitmaps[backIndex], 0, 0, null);
					canvas.clipRect(0, 0, viewWidth, viewHeight+deltaY, Region.Op.REPLACE);
					canvas.drawBitmap(pageBitmaps[bufferIndex], 0, deltaY, null);
					canvas.restore();
				}else {
					if (deltaY<0)
					{
						deltaY = 0;
					}
					canvas.save();
					canvas.clipRect(0, 0, viewWidth, deltaY, Region.Op.XOR);
					canvas.drawBitmap(pageBitmaps[bufferIndex], 0, 0, null);
					canvas.clipRect(0, 0, viewWidth, deltaY, Region.Op.REPLACE);
					canvas.drawBitmap(pageBitmaps[backIndex], 0, -(viewHeight-deltaY), null);
					canvas.restore();
				}
			}
			// Posting must pair with every successful lockCanvas, or the surface stays locked.
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
		
	}

	// One step of auto reading; returns false once reading cannot go on
	static boolean advanceAutoRead(PageView view)
	{
		boolean result = true;
		if (Config.ReaderSec.iAutoReadType == 0)
		{
			Canvas canvas = view.surfaceHolder.lockCanvas();
			if (canvas != null)
			{
				canvas.save();
				view.scrollOffset += view.autoScrollStep;
				if (view.shadowDrawable == null)
				{
					view.shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
							new int[]{1616336726, 16777215});
					view.shadowDrawable.setGradientType(0);
				}
				// The shadow is a 20 pixel band that starts at the scroll line and moves down with
				// it.
				view.shadowDrawable.setBounds(0, (int)view.scrollOffset, view.viewWidth, (int)view.scrollOffset + 20);
				// the area above the scroll line shows the next page, the rest the current one
				view.autoScrollRect.bottom = (int)view.scrollOffset;
				canvas.clipRect(view.autoScrollRect, Region.Op.XOR);
				canvas.drawBitmap(view.pageBitmaps[view.backIndex], 0, 0, null);
				canvas.clipRect(view.autoScrollRect, Region.Op.REPLACE);
				canvas.drawBitmap(view.pageBitmaps[view.bufferIndex], 0, 0, null);
				canvas.restore();
				view.shadowDrawable.draw(canvas);
				view.surfaceHolder.unlockCanvasAndPost(canvas);
				// Auto scrolling turns automatic paging off on every drawn step.
				view.autoPagingEnabled = false;
				// When the scroll line passes the view height the offset restarts at 0 and the
				// page is flipped; the result of the flip decides whether reading goes on.
				if (view.scrollOffset - view.viewHeight >= 0)
				{
					view.scrollOffset = 0;
					result = view.flipPage(true);
				}
			}
		}else if (Config.ReaderSec.iAutoReadType == 1)
		{
			result = view.scrollStep(view.autoScrollStep);
		}else if (Config.ReaderSec.iAutoReadType == 2)
		{
			result = view.autoTurnPage(false);
		}
		return result;
	}

	static void finishAndRedraw(PageView view)
	{
		view.finishAnimation();
		view.redraw();
	}
	
}
