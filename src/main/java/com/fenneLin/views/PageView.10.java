package com.fenneLin.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Scroller;

import com.fenneLin.activityComm.TextReader;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.StoreStyles;
import com.fenneLin.config.Config;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.pagination.PageLayout;
import com.fenneLin.pagination.PageRange;
import com.fenneLin.pagination.TextItem;
import com.fenneLin.pagination.TextStyle;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Page view drawn on a SurfaceView: renders the visible page into bitmaps, runs page-turn and
 * scroll animations from a Scroller, and tracks a text selection by line index and character
 * offset.
 */
public final class PageView extends SurfaceView implements SurfaceHolder.Callback, 
 ReaderCallback
{
	Bitmap background;
	private boolean animating;
	float dragDistance;
	SurfaceHolder surfaceHolder;
	PageAnimator controller;//翻页动画控制类
	public int viewWidth;
	public int contentWidth;
	public int viewHeight;
    private float flingDistance;
    public int pageIndex;
    private int pageLeftInset;
    private int bottomGap;
    private int lineHeight;
    private int titleLineHeight;
    private int paragraphGap;
    private int indentWidth;
    private int pageRightInset;
    public int bottomPadding = 10;
    private int bottomExtraHeight = 0;
    public int fontSize = 12;
    public int paddingTop = 6;
    private int infoTextSize;
    private int underlineStyle = 0;
    private int bottomBarHeight;
    private int topInfoHeight;
    private float extraSpace;
    private float textDescent;
    private boolean longPressed = false;
    private boolean moved = false;
    Bitmap[] pageBitmaps;
    private boolean[] pageDirty = new boolean[3];
    int bufferIndex = 0;
    int backIndex = 0;
    boolean dirty;
    private PageLayout pageLayout;
    private ArrayList<PageRange> pageRanges = new ArrayList<>();
    private int chapterIndex = 0;
    private PageTurner pageTurner;
    boolean hasTouch;
    boolean animateScroll = false;
    int animState;
    boolean turnForward;
    private int lastDirection = Integer.MIN_VALUE;
    private Handler pageHandler = null;
    public boolean isDragEnabled = false;
    public boolean paused = false;
    PointF touchPoint = new PointF();
    private TextPaint animPaint;
    private int selStart = -1;
    private int selStartLine = -1;
    private int endPageOffset = -1;
    private int endPage = -1;
    private boolean selectStart = false;
    private boolean selectEnd = false;
    private Drawable leftDecor = null;
    private Drawable bottomHandle = null;
    MotionEvent lastEvent = null;
    public boolean autoReadEnabled;
    private boolean timeSet = false;
    private long lastClickTime = -1L;
    private StringBuilder infoBuilder = new StringBuilder(10); //格式: 第页/共页
    private Time clockTime = new Time();
    private String timeText;
    private Rect batchOrderRect;
    private Rect hotRect;
    private Rect bottomTouchRect;
    public boolean clickedBack;
    public boolean animating2;
    private String bookKey = "";
    boolean forward = true;
    private boolean fromClick = false;
    float scrollOffset;
    float autoReadStartY;
	private Handler delayHandler = new FlipHandler(this); //延时操作
	Scroller scroller;
	private boolean autoFlipForward;
	
	/*
	 * 拖动选择框时，把正在移动的选择端点移到触摸的文字上；
	 * 触摸点靠近上下边缘时返回自动滚动的步长
	 */
	public final int selectByTouch(MotionEvent ev)
	{
		int result = 0;
		// Any pending auto-scroll message is dropped first; it is queued again only if the touch
		// is still at an edge.
		delayHandler.removeMessages(1);
		if (pageLayout.items.size() > 0 && (selectStart || selectEnd)) //当前显示页面有数据，并且正在选择
		{
			float touchX = ev.getX();
			float touchY = ev.getY();
			if (lastEvent == null) {
				lastEvent = MotionEvent.obtain(ev);
			} else {
				lastEvent.setLocation(touchX, touchY);
			}
			int topBound = this.pageLeftInset;
			int bottomBound = viewHeight - pageRightInset;
			int flag;
			if (selectStart && !selectEnd) // 如果是选start
			{
				// The handle graphic sits above or below the finger, so the touch is shifted by
				// its height to find the text actually under the handle.
				touchY += leftDecor.getIntrinsicHeight();
				topBound += leftDecor.getIntrinsicHeight();
				flag = 1;
			} else if (!selectStart && selectEnd) { //如果是选end
				touchY -= bottomHandle.getIntrinsicHeight();
				bottomBound -= bottomHandle.getIntrinsicHeight();
				flag = 1;
			} else {
				flag = 0;
			}
			if (flag != 0) {
				// Near the top or bottom edge a nonzero step is returned and message 1 is queued
				// to keep scrolling while the finger is held.
				if (touchY < topBound) {
					if (!selectEnd || leftDecor.getBounds().bottom <= viewHeight / 2) {
						result = clampScroll(touchY - topBound, this.pageLeftInset);
					} else {
						result = 0;
					}
				} else if (touchY > bottomBound && (!selectStart || bottomHandle.getBounds().top <= 0
						|| bottomHandle.getBounds().top >= viewHeight / 2)) {
					result = clampScroll(touchY - bottomBound, pageRightInset);
				} else {
					result = 0;
				}
				if (result != 0) {
					delayHandler.sendEmptyMessage(1);
				}
			} else {
				result = 0;
			}
			topBound = topInfoHeight + bottomExtraHeight + paddingTop;
			bottomBound = viewHeight - bottomPadding - bottomBarHeight;
			int curPageOffset = pageRanges.get(chapterIndex).firstLine;
			int pageOffset = pageRanges.get(chapterIndex).lastLine;
			found: {
				// Above the text area the first line of the page is used, unless that line has no
				// selectable text.
				if (touchY < topBound) {
					TextItem item = pageLayout.items.get(curPageOffset);
					if (item.isImage() || item.isSkipped()
							|| item.length() - item.leadingSkip - item.trailingSkip <= 0) {
						curPageOffset = -1;
					}
				}
				else if (!(touchY >= bottomBound))
				{
					float maxX = topBound; //区域上界
					// Walks the lines of the current page; each line owns the band from the
					// previous midpoint to its own midpoint, taking in half of any paragraph gap.
					while (curPageOffset <= pageOffset) {
						TextItem item = pageLayout.items.get(curPageOffset);
						float startY = item.top + item.offset;
						float midY = ((item.isTitle ? titleLineHeight : lineHeight)
								+ (item.endsParagraph() ? paragraphGap : 0)) / 2 + startY;
						if (!(touchY >= maxX) || !(touchY < midY)) {
							curPageOffset++;
							maxX = midY;
							continue;
						}
						if (!item.isImage() && !item.isSkipped()
								&& item.length() - item.leadingSkip - item.trailingSkip > 0) {
							break found;
						}
						break;
					}
					// Reached when no line matched or the matched line is an image, skipped or
					// empty; -1 means no text hit.
					curPageOffset = -1;
				}
				else
				{
					// Below the text area the last line of the page is used.
					TextItem item = pageLayout.items.get(pageOffset);
					if (!item.isImage() && !item.isSkipped()
							&& item.length() - item.leadingSkip - item.trailingSkip > 0) {
						curPageOffset = pageOffset;
					} else {
						curPageOffset = -1;
					}
				}
			}
			if (curPageOffset != -1) //触摸区域在文字范围内
			{
				if ((selectStart) && (!selectEnd)) //选择开始
				{
					// The start handle may not pass the end line; keeping the order lets the range
					// stay start <= end.
					if (curPageOffset > endPage) {
						curPageOffset = endPage;
					}
				} else if ((!selectStart) && (selectEnd) && curPageOffset < selStartLine) //选择结束
				{
					curPageOffset = selStartLine;
				}
				TextItem item = pageLayout.items.get(curPageOffset);
				// The scan starts one past the leading skip so that stepping back one lands no
				// earlier than the first real character.
				int i2 = item.leadingSkip + 1; //该行有效文字的开始位置
				int i1 = item.length() - item.trailingSkip; //该行有效文字结束位置
				while (true)
				{
					if (i2 >= i1) {
						i2 = -1;
						break;
					}
					// Picks the first character whose right edge, less half the char spacing, lies
					// past the touch, then steps back one; e.g. fontSize 12, spacing 4, charX 100
					// gives a threshold of 110.
					if (item.charX[i2] + fontSize - Config.ReaderSec.iCharDistance / 2 > touchX)
					{
						i2--;
						break;
					}
					i2++;
				}
				// Touch lies right of every character, so the selection snaps to the last real
				// character of the line.
				if (i2 == -1)
				{
					i2 = item.length() - 1 - item.trailingSkip; //文字结束位置
				}
				if ((selectStart) && (selectEnd)) //同时选择
				{
					// With both handles active, the touch point decides which one moves: before
					// the start it becomes the new start, past the end it becomes the new end.
					if (curPageOffset >= selStartLine && (curPageOffset != selStartLine || i2 >= selStart))
					{
						if ((curPageOffset > endPage) || ((curPageOffset == endPage) && (i2 > endPageOffset)))
						{
							endPage = curPageOffset;
							endPageOffset = i2;
							selectStart = false;
						}
					}
					else
					{
						selStartLine = curPageOffset;
						selStart = i2;
						selectEnd = false;
					}
				}
				else if (selectStart) //选择开始
				{
					// On the end line the start character is capped at the end offset, so the
					// range is never inverted within one line.
					int startChar = curPageOffset == endPage && i2 > endPageOffset ? endPageOffset : i2;
					selStartLine = curPageOffset;
					selStart = startChar;
				}
				else if (selectEnd)
				{
					// On the start line the end character is held at or after the start character.
					int endChar = curPageOffset == selStartLine && i2 < selStart ? selStart : i2;
					endPage = curPageOffset;
					endPageOffset = endChar;
				}
				drawPage(true);
				drawFrame();
			}
			else if (result != 0)
			{
				drawPage(true);
				drawFrame();
			}
		}
		return result;
	}

	@Override
	public final void computeScroll() {
		super.computeScroll();
		if ((!this.isDragEnabled)
		|| (this.paused)) {
			return;
		}
		int currX;
		int currY;
		// The animation runs only while the Scroller has not finished and an animation state is
		// set; otherwise the finished-scroll branch commits the result.
		if (this.scroller.computeScrollOffset()
		&& (this.animState != 0)) {
			if (this.animateScroll) {
				currX = this.scroller.getCurrX();
				currY = this.scroller.getCurrY();
				invalidate();
				Canvas localCanvas;
				int animationType = Config.ReaderSec.iPageAnimType;
				// In read modes 0 and 3 the gesture type overrides the configured animation, and a
				// non-click turn then uses the click-over animation unless it is 6.
				if ((Config.ReaderSec.iReadMode == 0)
				|| (Config.ReaderSec.iReadMode == 3)) {
					if (Config.ReaderSec.iGestureType == 1) {
						animationType = 1;
					} else if (Config.ReaderSec.iGestureType == 2) {
						animationType = 2;
					} else if (Config.ReaderSec.iGestureType == 0) {
						animationType = 0;
					}
				}
				if ((!this.fromClick)
				&& (Config.ReaderSec.iClickOverPageAnimType != 6)) {
					animationType = Config.ReaderSec.iClickOverPageAnimType;
				}
				if ((localCanvas = surfaceHolder.lockCanvas()) != null)
				{
					int alpha;
					switch (animationType) {
						case 0: { //覆盖
							if (this.forward) {
								localCanvas.save();
								// XOR clip draws the incoming page outside the sliding strip, then
								// REPLACE draws the outgoing page moved left by currX inside it.
								localCanvas.clipRect(0.0f, 0.0f, this.viewWidth - currX, 
										this.viewHeight, Region.Op.XOR);
								localCanvas.drawBitmap(this.pageBitmaps[bufferIndex],
										0.0f, 0.0f, null);
								localCanvas.clipRect(0.0f, 0.0f, this.viewWidth - currX, 
										this.viewHeight, Region.Op.REPLACE);
								localCanvas.drawBitmap(this.pageBitmaps[backIndex], -currX, 0.0F, null);
								localCanvas.restore();
								drawShadow(localCanvas, viewWidth - currX, true);
							} else {
								localCanvas.save();
								localCanvas.clipRect(0.0f, 0.0f, currX, viewHeight, Region.Op.XOR);
								localCanvas.drawBitmap(this.pageBitmaps[this.backIndex], 0.0f, 0.0f, null);
								localCanvas.clipRect(0.0f, 0.0f, currX, this.viewHeight, Region.Op.REPLACE);
								localCanvas.drawBitmap(this.pageBitmaps[bufferIndex], currX - viewWidth, 0.0f, null);
								localCanvas.restore();
								drawShadow(localCanvas, currX, true);
							}
						}
						break;
					case 1: {
							controller.draw(localCanvas, currX, currY);
						}
						break;
					case 2: { //平移
							if (this.forward) {
								localCanvas.drawBitmap(this.pageBitmaps[this.backIndex], -currX, 0.0F, null);
								localCanvas.drawBitmap(this.pageBitmaps[this.bufferIndex], viewWidth - currX, 0.0F, null);
							} else if (currX >= viewWidth) {
								localCanvas.drawBitmap(this.pageBitmaps[this.bufferIndex], 0.0f, 0.0f, null);
							} else {
								localCanvas.drawBitmap(this.pageBitmaps[this.bufferIndex], currX - viewWidth, 0.0f, null);
								localCanvas.drawBitmap(this.pageBitmaps[this.backIndex], currX, 0.0f, null);
							}
						}
						break;
					case 3: { //渐隐
							if (animPaint == null) animPaint = new TextPaint(pageLayout.textPaint);
							localCanvas.drawBitmap(pageBitmaps[bufferIndex], 0.0f, 0.0f, null);
							// Alpha falls 1.8 per pixel of scroll, so it reaches zero at about
							// currX 142 and is clamped there.
							alpha = (int) (255.0f - currX * 1.8f);
							if (alpha < 0) alpha = 0; //全透明
							animPaint.setAlpha(alpha);
							localCanvas.drawBitmap(pageBitmaps[backIndex], 0.0f, 0.0f, animPaint);
						}
						break;
					case 4: { //竖向覆盖
							if (this.forward) {
								localCanvas.save(); //保存之前画布的状态
								localCanvas.clipRect(0.0f, 0.0f, this.viewWidth, this.viewHeight - currY, Region.Op.XOR);
								localCanvas.drawBitmap(this.pageBitmaps[bufferIndex], 0.0f, 0.0f, null);
								localCanvas.clipRect(0.0f, 0.0f, this.viewWidth, this.viewHeight - currY, Region.Op.REPLACE);
								localCanvas.drawBitmap(this.pageBitmaps[backIndex], 0.0f, -currY, null);
								localCanvas.restore();
								drawShadow(localCanvas, this.viewHeight - currY, false);
							}
							else {
								localCanvas.save();
								localCanvas.clipRect(0.0f, 0.0f, this.viewWidth, currY, Region.Op.XOR);
								localCanvas.drawBitmap(this.pageBitmaps[backIndex], 0.0f, 0.0f, null);
								localCanvas.clipRect(0.0f, 0.0f, this.viewWidth, currY, Region.Op.REPLACE);
								localCanvas.drawBitmap(this.pageBitmaps[bufferIndex], 0.0f, currY - this.viewHeight, null);
								localCanvas.restore();
								drawShadow(localCanvas, currY, false);
							}							
						}
						break;
					default:
						break;
					}
					// Every canvas taken by lockCanvas must be posted back, or the surface stays
					// locked.
					surfaceHolder.unlockCanvasAndPost(localCanvas);
				}
			} else if ((Config.ReaderSec.iReadMode != 0) && 
						(Config.ReaderSec.iReadMode != 3)) {
				if (this.animState == 3) {
					currX = this.scroller.getCurrX();
					currY = this.scroller.getCurrY();
					invalidate();
					drawScrollFrame(currX, currY);
				} else {
					currY = this.scroller.getCurrY();
					// Only the change since the last frame is applied, so flingDistance has to
					// hold the previous Y.
					this.dragDistance = (currY - this.flingDistance);
					invalidate();
					drawPage(false);
					this.flingDistance = currY;
				}
			} else {
				currX = this.scroller.getCurrX();
				currY = this.scroller.getCurrY();
				invalidate();
				drawScrollFrame(currX, currY);
			}
		} else { //滚动结束
			// State 1 is a finished page turn: the page buffers move one step forward or back
			// before state returns to idle.
			if (this.animState == 1) {
				if (this.forward) {
					pageTurner.turn(1, 0);
				} else {
					pageTurner.turn(0, 1);
				}
				advancePageState();
			} else if (this.animState == 3) {
				// State 3 on page index 0 swaps the two buffers, so the back bitmap shows what was
				// just drawn.
				if (this.pageIndex == 0) {
					this.backIndex = this.bufferIndex;
					this.bufferIndex = (this.bufferIndex + 1) % 2; //0,1
				}
			}
			this.animState = 0;
		}
	}
	
	public final void resetScrollY() {
		scroller.setFinalY(0);
	}
	
	public final void reloadAtOffset(int offset) {
		layoutPage();
		pageLayout.prepare();
		buildPageIndex();
		computeLastLine();
		// Chooses the first page whose last line ends past the offset; if none does, chapterIndex
		// keeps its old value.
		for (int i = 0; i < pageRanges.size(); i++) {
			TextItem item = pageLayout.items.get(pageRanges.get(i).lastLine);
			int start = item.start;
			if (offset < item.length() + start) {
				chapterIndex = i;
				break;
			}
		}
		rebuildPageLayout();
		dragDistance = 0.0F;
		lastDirection = Integer.MIN_VALUE;
		this.bookKey = "";
		animating2 = false;
		this.clickedBack = false;
	}
	
	public final void selectRangeInPage(int start, int end) {
		boolean found = false;
		int line = pageRanges.get(chapterIndex).firstLine;
		int total = 0;
		for (; line <= pageRanges.get(chapterIndex).lastLine; line++) {
			TextItem item = pageLayout.items.get(line);
			if (!item.isImage() && !item.isSkipped()) {
				total += item.length();
				// Start and end are counted over the text lines of this page; lines are stored
				// relative to the page's first line and the end offset is inclusive, hence end -
				// 1.
				if (!found && start < total) {
					selStartLine = line - pageRanges.get(chapterIndex).firstLine;
					selStart = item.length() - (total - start);
					found = true;
				}
				if (end <= total) {
					endPage = line - pageRanges.get(chapterIndex).firstLine;
					endPageOffset = item.length() - (total - (end - 1));
					break;
				}
			}
		}
		advancePageState();
	}
	
	public final void setLastClickTime(long time) {
		this.lastClickTime = time;
		timeSet = true;
	}
	
	public final void selectRange(int paramInt1, int paramInt2) {
		int length = 0;
		Iterator<TextItem> localIterator = pageLayout.items.iterator();
		int cursor = 0;
		while (true) {
			if (!localIterator.hasNext()) {
				cursor = 0;
				break;
			}
			TextItem item = localIterator.next();
			if ((!item.isSkipped())) {
				int start = item.start; //当前段所在的开始位置
				// Locates the first non-skipped line that holds the start; if none does, selection
				// starts at line 0.
				if (paramInt1 < item.length() + start) {
					break;
				}
			}
			cursor++;
		}
		selStart = -1;
		selStartLine = -1;
		int itemCount = pageLayout.items.size();
		selStartLine = cursor;
		for (int j = cursor; j < itemCount; j++) {
			TextItem item = pageLayout.items.get(j);
			if ((!item.isSkipped())) {
				if (j == cursor) {
					selStart = (paramInt1 - item.start);
					// When the whole range fits in the start line the end is set there; otherwise
					// the characters taken so far build up in length.
					if (selStart + paramInt2 <= item.length()) {
						endPage = selStartLine;
						endPageOffset = (selStart + paramInt2 - 1);
						break;
					}
					length = item.length() - selStart + length;
				} else {
					if (paramInt1 + paramInt2 <= item.start + item.length()) {
						endPage = j;
						endPageOffset = (paramInt2 - length - 1);
						break;
					}
					length = item.length() + length;
				}
			}
		}
		// Line indexes are turned into positions relative to the current page's first line.
		selStartLine -= pageRanges.get(chapterIndex).firstLine;
		endPage -= pageRanges.get(chapterIndex).firstLine;
		advancePageState();
	}
	
	public final void applyStyle(TextStyle style) {
		pageLayout.applyStyle(style);
	}
	
	public final void setItalic(boolean italic) {
		if (italic) {
			pageLayout.textPaint.setTextSkewX(-0.25F);
			pageLayout.titlePaint.setTextSkewX(-0.25F);
		} else {
			pageLayout.textPaint.setTextSkewX(0.0F);
			pageLayout.titlePaint.setTextSkewX(0.0F);
		}
	}
	
	// 把当前排版参数拼成一个键，与传入的键比较
	public final boolean matchesLayoutKey(long key) {
		// Each setting sits in its own 8-bit field from bit 0 upward, so a value of 256 or more
		// carries into the next field; char distance is offset by 50 so a negative spacing down to
		// -50 still packs as a non-negative field.
		return key == 0L + (this.paddingTop + bottomPadding) + ((long) fontSize << 8)
				+ ((long) lineHeight << 16) + ((long) titleLineHeight << 24)
				+ (Config.ReaderSec.iCharDistance + 50L << 32) + ((long) pageLayout.paragraphSpacing << 40)
				+ ((long) getResources().getConfiguration().orientation << 48);
	}
	
	public final void onTouchDrag(MotionEvent paramMotionEvent) {
		float f;
		if (this.autoReadEnabled) {
			if(this.dirty) {
				f = paramMotionEvent.getY() - this.touchPoint.y;
				// A vertical drag over two font heights starts a page scroll: downward goes back,
				// upward goes forward and ends auto reading.
				if (Math.abs(f) > Config.ReaderSec.iFontHeight * 2) {
					if (f > 0.0f) {
						this.animateScroll = false;
						this.animState = 3;
						this.turnForward = false;
						this.scroller.startScroll(0, (int) paramMotionEvent.getY(), 0, (int) (this.viewHeight - f), Config.ReaderSec.iAnimTime);
						invalidate();
					} else {
						this.autoReadEnabled = false;
						this.animating2 = false;
						this.clickedBack = false;
						this.animateScroll = false;
						this.animState = 3;
						this.turnForward = true;
						this.scroller.startScroll(0, (int) paramMotionEvent.getY(), 0, (int)(-(f + viewHeight)), Config.ReaderSec.iAnimTime);
						invalidate();
					}
				} else {
					// A short drag keeps auto reading only when it moves upward.
					this.autoReadEnabled = (f < 0.0f);
					if(!this.autoReadEnabled) {
						this.clickedBack = false;
						this.animating2 = false;
					}
					drawFrame();
				}
			}
		} else if((this.animating2) || (this.clickedBack)) {
			f = paramMotionEvent.getY() - this.touchPoint.y;
			if (Math.abs(f) > Config.ReaderSec.iFontHeight * 2) {
				if (f > 0.0f) {
					this.animateScroll = false;
					this.animState = 3;
					this.turnForward = false;
					forward = false;
					this.scroller.startScroll(0, (int) paramMotionEvent.getY(), 0, (int) (this.viewHeight - f), Config.ReaderSec.iAnimTime);
					invalidate();
				} else {
					// A forward scroll on the last page is refused and the frame is only redrawn.
					if(((TextReader) getContext()).isLastPage(false)) {
						drawFrame();
						return;
					}
					this.autoReadEnabled = false;
					this.animating2 = false;
					this.clickedBack = false;
					this.animateScroll = false;
					this.animState = 3;
					this.turnForward = true;
					forward = true;
					this.scroller.startScroll(0, (int) paramMotionEvent.getY(), 0, (int)(-(f + viewHeight)), Config.ReaderSec.iAnimTime);
					invalidate();
				}
				this.postDelayedFlip();
			} else {
				drawFrame();
			}
		}
	}
	
	public final void setBold(boolean bold) {
		pageLayout.textPaint.setFakeBoldText(bold);
	}
	
	public final BookMeta.MBookStoreStyle getStoreStyleAt(int x, int y) {
		return batchOrderRect != null && batchOrderRect.contains(x, y) ? StoreStyles.batchOrder : null;
	}
	
	public final Bitmap getCacheBitmap() {
		return background;
	}
	
	public final void jumpToOffset(int offset) {
		layoutPage();
		pageLayout.prepare();
		buildPageIndex();
		computeLastLine();
		for (int i = 0; i < pageRanges.size(); i++) {
			TextItem item = pageLayout.items.get(pageRanges.get(i).lastLine);
			int start = item.start;
			if (offset < item.length() + start) {
				chapterIndex = i;
				break;
			}
		}
		rebuildPageLayout();
		dragDistance = 0.0F;
		lastDirection = Integer.MIN_VALUE;
		this.bookKey = "";
		resetTouchState();
	}
	
	public final void resetAtOffset(int offset) {
		layoutPage();
		pageLayout.prepare();
		buildPageIndex();
		computeLastLine();
		for (int i = 0; i < pageRanges.size(); i++) {
			TextItem item = pageLayout.items.get(pageRanges.get(i).lastLine);
			int start = item.start;
			if (offset < item.length() + start) {
				chapterIndex = i;
				break;
			}
		}
		rebuildPageLayout();
		dragDistance = 0.0F;
		autoReadStartY = 0.0F;
		lastDirection = Integer.MIN_VALUE;
		this.bookKey = "";
		animating2 = false;
		this.clickedBack = false;
		longPressed = false;
		moved = false;
		pageIndex = 0;
		autoFlipForward = false;
		resetTouchState();
		advancePageState();
	}
	
	public final void setAntiAlias(boolean antiAlias) {
		pageLayout.textPaint.setAntiAlias(antiAlias);
		pageLayout.titlePaint.setAntiAlias(antiAlias);
	}

	public final int getTapZoneAt(int i, int j) {
		return hotRect.contains(i, j) ? pageIndex : 0;
	}
	
	public final void updateClock() {
		clockTime.setToNow();
		timeText = clockTime.format("%H:%M");
		// The clock is redrawn only when the view is idle; drawing during an animation would
		// overwrite its frames.
		if (isDragEnabled && !paused && scroller.isFinished() && !animating && !dirty && !isTurnModeActive()) {
			refreshStatus();
			drawFrame();
		}
	}
	
	public final void setTextSize(int size) {
		pageLayout.setTextSize(size);
		// Underline styles other than 0 and 5 need 4 extra pixels below the text.
		textDescent = underlineStyle != 0 && underlineStyle != 5
				? pageLayout.getPaint((byte) 0).descent() + 4.0F
				: pageLayout.getPaint((byte) 0).descent();
		computeLineCount();
		paragraphGap = (pageLayout.paragraphSpacing + lineHeight) * 1;
	}
	
	public final void setParagraphIndent(boolean indent) {
		pageLayout.setParagraphIndent(indent);
	}
	
	public final void updatePageInfo() {
		// With no pages the info reads 0/0; message 110000 tells the handler to show the new text.
		if (pageRanges.size() <= 0) {
			infoBuilder.setLength(0);
			infoBuilder.append("0/0");
		} else {
			PageRange range = pageRanges.get(chapterIndex);
			infoBuilder.setLength(0);
			infoBuilder.append(range.pageNumber);
			infoBuilder.append('/');
			infoBuilder.append(range.pageCount);
		}
		pageHandler.sendEmptyMessage(110000);
	}
	
	public final void setTextColor(int color) {
		pageLayout.setTextColor(color);
	}
	
	public final boolean hitsBottomRect(int x, int y) {
		return bottomTouchRect == null ? false : bottomTouchRect.contains(x, y);
	}

	public final void clearPageCache() {
		// Page items are kept while paused.
		if (!paused) {
			pageLayout.items.clear();
			advancePageState();
		}
	}
}
