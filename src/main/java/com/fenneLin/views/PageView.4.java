package com.fenneLin.views;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Scroller;

import com.fenneLin.activityComm.TextReader;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.pagination.PageLayout;
import com.fenneLin.pagination.PageRange;
import com.fenneLin.pagination.TextItem;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import java.util.ArrayList;

public final class PageView extends SurfaceView implements SurfaceHolder.Callback, ReaderCallback
{
    private boolean animating;
    float scrollOffset;
    private Rect bottomTouchRect;
    int autoReadCounter;
    float autoReadStartY;
    private RectF switchButtonRect;
    Bitmap background;
    private int autoReadColor;
    private int lineColor;
    public boolean autoFlipNext;
    private int infoTextSize;
    private int batteryTextSize;
    private int batteryHeight;
    private int bottomBarHeight;
    private int bottomBarInset;
    private int topInfoHeight;
    private int topBarLineHeight;
    float dragDistance;
    float scrollOffset2;
    private PageTurner pageTurner;
    private int accentColor;
    private float extraSpacing;
    private int lineHeight;
    private int titleLineHeight;
    private int paragraphSpacing;
    public boolean clickedBack;
    private float bottomBarY;
    public boolean isAutoPlaying;
    public boolean autoReadEnabled;
    public int pageMode;
    public int currentDrawIndex;
    public int pageCount;
    boolean isDragging;
    boolean dirty;
    boolean turnForward;
    int pageDirection;
    boolean hasTouch;
    int animState;
    private Drawable hintIcon = null;
    private boolean forceRedraw = false;
    public int sidePadding = 12;
    public int paddingTop = 6;
    public int bottomPadding = 10;

    //阅读页的背景颜色
    private int backgroundColor = 0xFFFFFFFF;

    //三个缓存页是否需要绘制页边
    private boolean[] pageDirty = new boolean[3];
    private Rect pageRect = new Rect();
    int bufferIndex = 0;
    private ArrayList<PageRange> pageRanges = new ArrayList<PageRange>();
    private int chapterIndex = 0;
    private int topOffset = 0;
    boolean animateScroll = false;
    public boolean locked = false;
    PointF touchPoint = new PointF();
    private int firstItemIndex = -1;
    private int lastItemIndex = -1;
    private StringBuilder infoBuilder = new StringBuilder(10);
    private int batteryLevel = 100;
    private Rect topBatteryRect = new Rect();
    private Rect topBatteryCapRect = new Rect();
    private Rect bottomBatteryRect = new Rect();
    private Rect bottomBatteryCapRect = new Rect();
    private float topInfoBaseline = 0;
    private String bodyText = "";
    private String chapterTitle = "";
    private String emptyText = "";
    boolean forward = true;
    /** 单页宽度 */
    public int viewWidth;
    public int contentWidth;
    /** 单页高度 */
    public int viewHeight;
    public int contentHeight;
    Scroller scroller;
    PageAnimator controller;
    private Canvas[] pageCanvases;
    private String timeText;
    private PageLayout pageLayout;
    private TextPaint textPaint;

    private void drawReadInfo(Canvas target){
        textPaint.setPathEffect(null);
        textPaint.setStyle(Paint.Style.FILL);
        
        //top info
        if(topInfoHeight>0)
        {   
            // The geometry of the top battery is computed once, on the first draw with an empty
            // rect, and reused afterwards. Emptying the rect forces it to be recomputed.
            if(topBatteryRect.isEmpty()){
                textPaint.setTextSize(infoTextSize);
                Paint.FontMetrics efm = textPaint.getFontMetrics();
                float textHeight = efm.bottom - efm.top;
                // The baseline centres the text's full font-metrics height inside the top bar. For
                // example, topOffset = 0, topBarLineHeight = 30, textHeight = 20 and bottom = 4
                // give 30 - 5 - 4 = 21.
                topInfoBaseline = topOffset + topBarLineHeight - (topBarLineHeight - textHeight)/2.0F - efm.bottom;
                topBatteryRect.top = topOffset + (topBarLineHeight-batteryHeight)/2+2;
                topBatteryRect.bottom = topBatteryRect.top+batteryHeight;
                topBatteryRect.left = sidePadding+1;
                topBatteryRect.right = topBatteryRect.left+batteryHeight*2;
                topBatteryCapRect.set(topBatteryRect);
                topBatteryCapRect.inset(0, topBatteryRect.height()/4);
                topBatteryCapRect.offset(topBatteryRect.width()/10, 0);
                // The cap is a nub on the battery's right side. With batteryHeight = 10, the body
                // is 20×10 and the cap is 2 px wide and 6 px tall, because it is inset by 10/4 = 2
                // on each side and its width is 20/10.
                topBatteryCapRect.left = topBatteryRect.right;
            }
            textPaint.setColor(lineColor);
            textPaint.setTextSize(infoTextSize);
            textPaint.setTextAlign(Paint.Align.LEFT);
            switch(Config$ReaderSec.iReadInfoConfig.iTopLeft)
            {
            case 0:
                target.drawText(emptyText, sidePadding, topInfoBaseline, textPaint);
                break;
            case 1:
                target.drawText(bodyText, sidePadding, topInfoBaseline, textPaint);
                break;
            case 2:
                {
                    // The battery rects are shared by every slot, so each slot moves them with
                    // offsetTo before drawing. The cap always follows the body's right edge.
                    topBatteryRect.offsetTo(sidePadding+1,topBatteryRect.top);
                    topBatteryCapRect.offsetTo(topBatteryRect.right,topBatteryCapRect.top);
                    textPaint.setStyle(Paint.Style.STROKE);
                    target.drawRect(topBatteryCapRect, textPaint);
                    target.drawRect(topBatteryRect, textPaint);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(batteryTextSize);
                    // The battery level uses a smaller size, and its baseline is raised by a third
                    // of the size difference (integer division) to centre it in the body.
                    target.drawText(String.valueOf(batteryLevel), (topBatteryRect.left+topBatteryRect.right)/2-1, topInfoBaseline+1-(infoTextSize-batteryTextSize)/3, textPaint);
                }
                break;
            case 3:
                target.drawText(timeText, sidePadding, topInfoBaseline, textPaint);
                break;
            case 4:
                target.drawText(infoBuilder.toString(), sidePadding, topInfoBaseline, textPaint);
                break;
            }
            // The size and alignment are reset here because the battery branch changes them on the
            // shared paint.
            textPaint.setTextSize(infoTextSize);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            switch(Config$ReaderSec.iReadInfoConfig.iTopRight)
            {
            case 0:
                target.drawText(emptyText, viewWidth - sidePadding, topInfoBaseline, textPaint);
                break;
            case 1:
                target.drawText(chapterTitle, viewWidth - sidePadding, topInfoBaseline, textPaint);
                break;
            case 2:
                {
                    topBatteryRect.offsetTo(viewWidth-sidePadding-topBatteryRect.width()-topBatteryCapRect.width(),
                            topBatteryRect.top);
                    topBatteryCapRect.offsetTo(topBatteryRect.right,topBatteryCapRect.top);
                    textPaint.setStyle(Paint.Style.STROKE);
                    target.drawRect(topBatteryCapRect, textPaint);
                    target.drawRect(topBatteryRect, textPaint);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(batteryTextSize);
                    target.drawText(String.valueOf(batteryLevel), (topBatteryRect.left+topBatteryRect.right)/2-1, topInfoBaseline+1-(infoTextSize-batteryTextSize)/3, textPaint);
                }
                break;
            case 3:
                target.drawText(timeText, viewWidth - sidePadding, topInfoBaseline, textPaint);
                break;
            case 4:
                target.drawText(infoBuilder.toString(), viewWidth - sidePadding, topInfoBaseline, textPaint);
                break;
            }
        }
        
        if(bottomBarHeight>0)
        {
            if(bottomBatteryRect.isEmpty()){
                bottomBatteryRect.top = viewHeight - bottomBarInset + 
                        (bottomBarInset-batteryHeight)/2+2;
                bottomBatteryRect.bottom = bottomBatteryRect.top+batteryHeight;
                bottomBatteryRect.left = sidePadding+1;
                bottomBatteryRect.right = bottomBatteryRect.left+batteryHeight*2;
                bottomBatteryCapRect.set(bottomBatteryRect);
                bottomBatteryCapRect.inset(0, bottomBatteryRect.height()/4);
                bottomBatteryCapRect.offset(bottomBatteryRect.width()/10, 0);
                bottomBatteryCapRect.left = bottomBatteryRect.right;
                // bottomBarY, the bottom of the battery body, is the baseline for every text in
                // the bottom bar.
                bottomBarY = bottomBatteryRect.bottom;
            }
            textPaint.setColor(lineColor);
            textPaint.setTextSize(infoTextSize);
            textPaint.setTextAlign(Paint.Align.LEFT);
            switch(Config$ReaderSec.iReadInfoConfig.iBottomLeft)
            {
            case 2:
                {
                    bottomBatteryRect.offsetTo(sidePadding+1,bottomBatteryRect.top);
                    bottomBatteryCapRect.offsetTo(bottomBatteryRect.right,bottomBatteryCapRect.top);
                    textPaint.setStyle(Paint.Style.STROKE);
                    target.drawRect(bottomBatteryCapRect, textPaint);
                    target.drawRect(bottomBatteryRect, textPaint);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(batteryTextSize);
                    target.drawText(String.valueOf(batteryLevel), (bottomBatteryRect.left + bottomBatteryRect.right)/2-1,
                            bottomBarY-(bottomBatteryRect.height()-batteryTextSize*3/4)/2, textPaint);
                }
                break;
            case 3:
                target.drawText(timeText, sidePadding, bottomBarY, textPaint);
                break;
            case 4:
                target.drawText(infoBuilder.toString(), sidePadding, bottomBarY, textPaint);
                break;
            }
            textPaint.setTextSize(infoTextSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // During type-2 auto reading, the countdown takes over the middle slot. The colour is
            // put back so the right slot still draws in lineColor.
            if(animating&&Config$ReaderSec.iAutoReadType==2){
                textPaint.setColor(autoReadColor);
                target.drawText(String.format("翻页倒计时: %02d", autoReadCounter), viewWidth/2, bottomBarY, textPaint);
                textPaint.setColor(lineColor);
            } else {
                switch(Config$ReaderSec.iReadInfoConfig.iBottomMiddle)
                {
                case 2:
                    {
                        bottomBatteryRect.offsetTo((viewWidth-bottomBatteryRect.width()-bottomBatteryCapRect.width())/2,bottomBatteryRect.top);
                        bottomBatteryCapRect.offsetTo(bottomBatteryRect.right,bottomBatteryCapRect.top);
                        textPaint.setStyle(Paint.Style.STROKE);
                        target.drawRect(bottomBatteryCapRect, textPaint);
                        target.drawRect(bottomBatteryRect, textPaint);
                        textPaint.setStyle(Paint.Style.FILL);
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        textPaint.setTextSize(batteryTextSize);
                        target.drawText(String.valueOf(batteryLevel), (bottomBatteryRect.left + bottomBatteryRect.right)/2-1,
                                bottomBarY-(infoTextSize-batteryTextSize)/2-batteryTextSize/10, textPaint);
                    }
                    break;
                case 3:
                    target.drawText(timeText, viewWidth/2, bottomBarY, textPaint);
                    break;
                case 4:
                    target.drawText(infoBuilder.toString(), viewWidth/2, bottomBarY, textPaint);
                    break;
                }
            }
            textPaint.setTextSize(infoTextSize);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            switch(Config$ReaderSec.iReadInfoConfig.iBottomRight)
            {
            case 2:
                {
                    bottomBatteryRect.offsetTo(viewWidth-sidePadding-bottomBatteryRect.width()-bottomBatteryCapRect.width(),bottomBatteryRect.top);
                    bottomBatteryCapRect.offsetTo(bottomBatteryRect.right,bottomBatteryCapRect.top);
                    textPaint.setStyle(Paint.Style.STROKE);
                    target.drawRect(bottomBatteryCapRect, textPaint);
                    target.drawRect(bottomBatteryRect, textPaint);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(batteryTextSize);
                    target.drawText(String.valueOf(batteryLevel), (bottomBatteryRect.left + bottomBatteryRect.right)/2-1,
                            bottomBarY-(infoTextSize-batteryTextSize)/2-batteryTextSize/10, textPaint);
                }
                break;
            case 3:
                target.drawText(timeText, viewWidth - sidePadding, bottomBarY, textPaint);
                break;
            case 4:
                target.drawText(infoBuilder.toString(), viewWidth - sidePadding, bottomBarY, textPaint);
                break;
            }
        }
        // The info size is left set on the shared paint for later callers.
        textPaint.setTextSize(infoTextSize);
    }

    private boolean scrollBy2(float delta)
	{
    	scrollOffset += delta;
		// Once the accumulated offset reaches a full view height, it wraps to 0 and reading
		// progress is reported. On the last chapter this returns false before anything is drawn,
		// so the caller must stop scrolling.
		if(scrollOffset >= viewHeight)
		{
			scrollOffset = 0;
//			滚过一屏，更新阅读进度
			((TextReader)this.getContext()).updateReadProgress();
			pageTurner.onSizeChanged(1,0);
 //如果当前章节已经是最后一章，则不允许翻页。
			if(isLastChapter()){
				return false;
			}
			
		}
		// Reached only when no wrap happened or the chapter is not the last one. dragDistance
		// keeps growing across wraps, unlike scrollOffset.
		forward = true;
		dragDistance += delta;
		drawPage(false);
		return true;
	}
    
    /**
     * Returns -1 for a backward scroll, 1 for a forward scroll and 0 when nothing moves.
     * dragDistance and forward are changed only when the result is not 0.
     */
    private int clampScroll(float requested, float velocityY) {
    	
    	if (requested < 0)
		{
			// The requested distance is scaled by 15 / velocityY. For example, requested = -300
			// and velocityY = 1500 gives -3.0. The sign of the result therefore also depends on
			// the sign of velocityY.
			float scroll = 15.0F * requested / velocityY;
			// On the chapter's first page the backward scroll cannot go past scrollOffset2, so
			// scrolling stops at the start of the chapter.
			if (pageRanges.get(chapterIndex).firstIndex == firstItemIndex
					&& scrollOffset2 > scroll)
			{
				scroll = scrollOffset2;
			}
			// Only a strictly negative scroll smaller in size than maxScroll plus one line is
			// taken. Anything else, including 0, falls through and returns 0.
			if (scroll < 0 && scroll > -pageLayout.maxScroll - lineHeight)
			{
				dragDistance = scroll;
				forward = false;
				animateScroll = false;
				return -1;
			}
		}
		else if (requested > 0)
		{
			float nextScroll = 15.0F * requested / velocityY;
			// 已到最后一项时，滚动不超过该项的底部
			if (pageRanges.get(chapterIndex).lastIndex == lastItemIndex)
			{
				TextItem item = pageLayout.items.get(lastItemIndex);
				float top = item.top;
				float itemBottom = item.height + top;
				// On the chapter's last page, the scroll is capped so that the last item's bottom
				// plus half a line lands on the bottom edge of the content area. For example,
				// itemBottom = 1900, lineHeight = 40, viewHeight = 1920, bottomPadding = 10 and
				// bottomBarHeight = 30 give a cap of 20 + 1900 - 1880 = 40.
				if ((item.isTitle ? titleLineHeight : lineHeight) / 2 + itemBottom
						- (viewHeight - bottomPadding - bottomBarHeight) < nextScroll) {
					float itemBottom2 = item.top + item.height;
					nextScroll = (item.isTitle ? titleLineHeight : lineHeight) / 2 + itemBottom2
							- (viewHeight - bottomPadding - bottomBarHeight);
				}
			}
			// The forward scroll must be strictly between 0 and maxScroll plus one line. A cap
			// that came out as 0 or negative makes this return 0.
			if (nextScroll > 0 && nextScroll < pageLayout.maxScroll + lineHeight)
			{
				dragDistance = nextScroll;
				forward = true;
				animateScroll = false;
				return 1;
			}
		}
    	return 0;
    }

	private boolean handleTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // A new touch cancels any running scroller animation. If a turn was still settling
        // (animState 2), its page state is completed first so the buffers match what is shown.
        if (action == MotionEvent.ACTION_DOWN) {
            pageDirection = 0;
            hasTouch = false;
            dirty = false;
            scroller.abortAnimation();
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();
            if (animState == 2) {
                advancePageState();
                animState = 0;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
			// The gesture kind is decided only on the first ACTION_MOVE after ACTION_DOWN. Setting
			// dirty latches that choice, so later moves in the same gesture only redraw and never
			// reclassify.
			if (!dirty) {
				isDragging = true;
				isAutoPlaying = autoReadEnabled;
				turnForward = event.getX() < touchPoint.x;

				// A move counts as vertical when the sideways distance is under tan 30° times the
				// vertical one, so the finger stays within 30° of straight up or down. For
				// example, dy = 20 and dx = 10 gives 20 × 0.577 ≈ 11.5 > 10, which is vertical. dx
				// = 12 would be horizontal.
				if (Math.abs(event.getY() - touchPoint.y)
                        * Math.tan(Math.toRadians(30)) > Math
							.abs(event.getX() - touchPoint.x))
				{
					if (event.getY() > touchPoint.y) {
						// While auto reading, a downward pull does not start the bookmark hint and
						// is handled as a horizontal drag instead.
						if (autoReadEnabled) {
							pageDirection = 0;
						} else {
							pageDirection = 1;
						}
					} else {
						pageDirection = -1;
					}
					//仅在 pageMode 为 0 时响应竖向滑动
					if (pageMode != 0) {
						pageDirection = 0;
					}
				}
				dirty = true;
				if (pageDirection == 1 && Config$ReaderSec.iPulldownResp) {
					drawBookmarkHint(0);
				} else if (pageDirection == -1) {
					drawExitHint(0);
				} else {
					if (turnForward) {
						isDragging = advancePageSilently(false);
					} else {
						isDragging = performTouchTurn();
					}
				}
			}
                
                if (pageDirection == 1 && Config$ReaderSec.iPulldownResp) {
                    event.getX();
                    drawPageSlideUp((int) event.getY());
                } else if (pageDirection == -1) {
                    event.getX();
                    drawPageSlideDown((int) event.getY());
                } else if (isDragging) {
                    drawFrame((int) event.getX(), (int) event.getY());
                }
        } else if (action == MotionEvent.ACTION_UP) {
            // No move was seen, so this is a tap. Taps turn pages unless iNoClickPage is set, and
            // iReadMode 2 always allows them. The tap position comes from ACTION_DOWN, not from
            // this event.
            if (!dirty){
            	if(!Config$ReaderSec.iNoClickPage||Config$ReaderSec.iReadMode==2)
            	{
            		if(Config$ReaderSec.iMovePageAction ==1){
            			if(touchPoint.x>viewWidth/2)
            			{
            				advancePage(true);
            			}
            			else
            			{
            				turnBackPage(true, true);
            			}
            		}
            		else if(Config$ReaderSec.iMovePageAction ==2)
            		{
            			if(touchPoint.y>viewHeight/2)
            			{
            				advancePage(true);
            			}
            			else
            			{
            				turnBackPage(true, true);
            			}
            		}
            		else if(Config$ReaderSec.iMovePageAction ==3)
            		{
            			// In mode 3, taps inside the edge region turn forward and all other taps
            			// turn back.
            			if(isInEdgeRegion((int)touchPoint.x, (int)touchPoint.y))
            			{
            				advancePage(true);
            			}
            			else
            			{
            				turnBackPage(true, true);
            			}
            		}
            		else if(Config$ReaderSec.iMovePageAction ==4)
            		{
            			// In mode 4, the bottom third (except the right fifth) turns forward and
            			// the top third (except the left fifth) turns back. Taps anywhere else do
            			// nothing.
            			if(touchPoint.y>viewHeight*2/3&&touchPoint.x<viewWidth*4/5)
            			{
            				advancePage(true);
            			}
            			else if(touchPoint.y<viewHeight/3&&touchPoint.x>viewWidth/5)
            			{
            				turnBackPage(true, true);
            			}
            		}
            		else if(Config$ReaderSec.iMovePageAction ==5)
            		{
            			advancePage(true);
            		}
            	}
            } else {
            	
                if (pageDirection == 1 && Config$ReaderSec.iPulldownResp) {
               	stopFlipping(hasTouch);
                } else if (pageDirection == -1) {
               	cancelPageTurn(hasTouch);
                } else {
               	if (isDragging) {
               		dirty = false;
               		if (!turnForward) 
               		{
               			// A drag must travel more than a tenth of the width to finish the turn.
               			// With a width of 1080 that is over 108 px. Shorter drags fall back to
               			// flipPage or the auto-read toggle.
               			if (event.getX() - touchPoint.x > viewWidth / 10) {
                               animateScroll = false;
                               dragDistance = 0;
                               scrollOffset2 = 0;
                               animState = 2;
                               if(Config$ReaderSec.iGestureType==0)
                               {
                            	   // The scroll covers the remaining width plus 1 px, so the page
                            	   // slides fully off screen from the finger's current x.
                            	   scroller.startScroll((int)event.getX(), 0, (int) (viewWidth-(event.getX()-touchPoint.x)+1), 0, Config$ReaderSec.iAnimTime);
                            	   invalidate();
                               }
                               else
                               {
                            	   startAnimation(false);
                               }
                               // After a backward turn, a delayed flip is queued only when
                               // clickedBack is set and auto reading is off.
                               if(clickedBack&&!autoReadEnabled)
                               {
                            	   postDelayedFlip();
                               }
               			} else {
               				if (autoReadEnabled) {
               					setAutoPlaying(false);
               				} else {
               					flipPage(!turnForward);
               				}
               			}
               		} else {
               			if (touchPoint.x - event.getX() > viewWidth / 10) {
               				animateScroll = false;
               				dragDistance = 0;
               				scrollOffset2 = 0;
               				animState = 2;
               				if(Config$ReaderSec.iGestureType==0)
               				{
               					// The distance is negative and overshoots by 12 px past the left
               					// edge, so the turned page clears the view completely.
               					scroller.startScroll((int)event.getX(), 0, (int) -(viewWidth+(event.getX()-touchPoint.x)+12), 0, Config$ReaderSec.iAnimTime);
               					invalidate();
               				}
               				else
               				{
               					startAnimation(false);
               				}
               				if(this.autoFlipNext){
               					this.postDelayedFlip();
               				}
               			} else {
               				if (isAutoPlaying) {
               					setAutoPlaying(true);
               				} else {
               					flipPage(!turnForward);
               				}
               			}
               		}
               	}
                }
            }
        }
        return true;
    }

    private void drawEndPage(int drawMode, int pageIndex2) {
		// -1 means draw into the buffer that is currently active.
		if(pageIndex2==-1){
    		pageIndex2=bufferIndex;
    	}
        Canvas target = pageCanvases[pageIndex2];
        if (target == null) {
			return;
		}
        
		if(drawMode==1){
			//标记需要强制重绘
			this.forceRedraw = true;
		}
        target.save();
        target.clipRect(pageRect);
        if (background != null) {
			target.drawBitmap(background, null, pageRect, null);
        } else {
			target.drawColor(backgroundColor);
        }
        
        TextPaint textPaint = pageLayout.getPaint((byte) 31);
        int contentLeft = sidePadding;
        AppUtils.dpToPx(getContext(), 25);
        pageLayout.getFontSize((byte) 31);
        AlignedTextView layout=new AlignedTextView(this.getContext()
                , textPaint, pageRect.width(),  0);
        layout.setMargins(contentLeft, 0, contentLeft, 0);
        layout.setLineSpacing(lineHeight);
        layout.prepare();
        layout.setFontSize((float) pageLayout.getFontSize((byte) 31));
        layout.setAccentColor(accentColor);
        layout.setContent(bodyText);
		// Content is drawn in coordinates moved down by i. The restore at the end undoes the move
		// before the info bars are drawn in view coordinates.
		int i = topInfoHeight + topOffset + paddingTop + PageLayout.topInset;
		target.translate(0, i);
		layout.onDraw(target);
		int yMoffset = (int) (layout.getLineBottom(-1) + titleLineHeight + pageLayout.getFontSize((byte)0) / 4.0F);
        //绘制分隔线
        int cache2 = AppUtils.dpToPx(getContext(), 1);
		Rect rect = new Rect(contentLeft, yMoffset, pageRect.right- contentLeft, cache2 + yMoffset);
        int startColor = accentColor;
        int centerColor = accentColor;
        int[] iArr = new int[]{startColor,centerColor};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, iArr);
		gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setBounds(rect);
		gradientDrawable.draw(target);
		int offsetTop = AppUtils.dip(40) + yMoffset;
		if (this.hintIcon == null) {
			SkinManager.getInstance();
			this.hintIcon = SkinManager.getThemeDrawable(2130837937, new int[0]);
		}
		Rect r2 = new Rect((viewWidth - hintIcon.getIntrinsicWidth()) / 2, offsetTop, (viewWidth + hintIcon.getIntrinsicWidth()) / 2, hintIcon.getIntrinsicHeight() + offsetTop);
        hintIcon.setBounds(r2);
        hintIcon.draw(target);
		if (Config$ReaderSec.iNightmode) {
		   // In night mode the icon is darkened with a translucent overlay, and the paint's colour
		   // is put back afterwards.
		   int tempColor = textPaint.getColor();
           textPaint.setColor(0x40000000);
           target.drawRect(r2, textPaint);
           textPaint.setColor(tempColor);
        }
		int appriseTopOffset = offsetTop + hintIcon.getIntrinsicHeight() + AppUtils.dip(30);
		Paint.Align alignment = textPaint.getTextAlign();
		TextPaint tp = pageLayout.getPaint((byte) 0);
		tp.setTextAlign(Paint.Align.CENTER);

		float textSize2 = tp.getTextSize();
		tp.setTextSize(AppUtils.dip(18));
		target.drawText("试试其他书源", viewWidth / 2, appriseTopOffset + tp.getTextSize()/2, tp);

		appriseTopOffset = (int) (appriseTopOffset + tp.getTextSize()) + AppUtils.dip(15);
		tp.setTextSize(AppUtils.dip(16));
		int cache3 = tp.getColor();
		tp.setColor(AppUtils.adjustAlpha(cache3, 50));
		target.drawText("该书源还未更新至本章节或者加载失败", viewWidth / 2, appriseTopOffset + tp.getTextSize()/2, tp);
		// The colour and size of the shared body paint are restored so later page drawing is not
		// affected.
		tp.setColor(cache3);
		tp.setTextSize(textSize2);

		appriseTopOffset = (int) (appriseTopOffset + tp.getTextSize()) + AppUtils.dip(30);
		if(switchButtonRect==null)
		{
			switchButtonRect = new RectF();
		}
		switchButtonRect.set((viewWidth - AppUtils.dip(200)) / 2, appriseTopOffset, (viewWidth + AppUtils.dip(200)) / 2, appriseTopOffset + AppUtils.dip(50));
		tp.setStyle(Paint.Style.STROKE);
		tp.setStrokeWidth(AppUtils.dip(1));
		
		target.drawRoundRect(switchButtonRect, AppUtils.dip(25), AppUtils.dip(25), tp);
		tp.setStyle(Paint.Style.FILL);

		textSize2 = tp.getTextSize();
		tp.setTextSize(AppUtils.dip(24));
		cache3 = tp.getColor();
		tp.setColor(accentColor);
		target.drawText("切换书源", switchButtonRect.centerX(), switchButtonRect.centerY()+AppUtils.dip(10), tp);
		tp.setTextSize(textSize2);
		tp.setColor(cache3);

		tp.setTextAlign(alignment);
		target.restore();
    	// The button was laid out in moved coordinates. Shifting it by i puts it into view
    	// coordinates for hit testing.
    	switchButtonRect.offset(0, i);
		drawReadInfo(target);
		// 绘制页边
		if (pageDirty[pageIndex2]) {
			drawPageEdge(target);
			pageDirty[pageIndex2] = false;
		}
}
    
    /**
     * Sums the heights of items in the half-open range [startIndex, endIndex). An empty or
     * reversed range gives 0. Each item adds its own height, one line height (title or body),
     * extraSpacing, and paragraphSpacing after a paragraph end. For example, two body items of
     * height 0 with lineHeight = 40, extraSpacing = 4 and a paragraph end on the second give 44 +
     * 44 + paragraphSpacing.
     */
    private float sumItemHeights(int startIndex, int endIndex) {
        float spacing = extraSpacing;
        float total = 0.0F;
        int i = startIndex;
        while (i < endIndex) {
            TextItem item = pageLayout.items.get(i);
            float itemHeight = (item.isTitle ? titleLineHeight : lineHeight) + item.height;
            int gap = item.isParagraphEnd() ? paragraphSpacing : 0;
            i++;
            total = gap + itemHeight + spacing + total;
        }
        return total;
    }
}
