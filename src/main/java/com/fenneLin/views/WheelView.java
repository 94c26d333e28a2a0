/*
 * A vertical picker that draws the section titles of a SectionProvider as stacked text lines,
 * moved by touch and settled on one selected row. Measuring creates the paints, drawables and
 * StaticLayouts, sized from the longest nearby title. Drawing paints the other rows from one
 * layout shifted by scrollOffset, then the selected title from a separate label-colored layout,
 * then the center highlight and both shadows. doScroll turns pixel deltas into row changes through
 * updateCurrentItem, which notifies change listeners. On a touch release the detector does not
 * consume, startSnap animates toward the nearest row via the Scroller and scroll handler.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.fenneLin.adapter.SectionProvider;

import java.util.LinkedList;
import java.util.List;

public class WheelView extends View
{
    /** Scrolling duration */
    private static final int SCROLLING_DURATION = 400;

    /** Current value & label text color */
    private static final int VALUE_TEXT_COLOR = 0xFF4C4C4C;
    /**
     * LABEL_TEXT_COLOR goes on labelPaint, which draws both the selected title and the unit;
     * VALUE_TEXT_COLOR colors every other row.
     */
    private static final int LABEL_TEXT_COLOR = 0xF0A06622;

    private GestureDetector gestureDetector;

	private GestureDetector.SimpleOnGestureListener gestureListener = new WheelViewGestureListener(this);
    
    /** Scroll handler message ids */
    private final int idleState = 0;
	/**
	 * idleState and flingState are the message codes posted to scrollHandler. sendDelayedMessage
	 * removes both before posting, so at most one is queued.
	 */
	private final int flingState = 1;

    /** Scrolling flag */
    boolean scrolling = false;
    
    /** Text sizes */
    public int textSize;
    
    /**
     * This initializer runs while textSize is still 0, so the field starts at 0. measureWidth
     * recomputes it from the current textSize.
     */
    private int verticalPadding = textSize/5;

    /** Adapter for items and current item index */
    SectionProvider adapter = null;
    /**
     * updateCurrentItem keeps this inside [0, sectionCount), wrapping only when cyclic.
     */
    int currentItem = 0;

    /** Item text width and unit label width */
    private int itemWidth = 0;
    /**
     * Both widths are set by measureWidth. onDraw treats an itemWidth of 0 as not yet measured and
     * skips the text.
     */
    private int unitWidth = 0;

    /** Count of visible items */
    private int visibleItems = 3;

    /** Item height */
    private int itemHeight = 0;

    /** Unit label text */
    private String unit;

    /** Background drawable res id */
    private int backgroundResId;
    
    private int centerResId;
    
    /**
     * Loaded either by setCenterDrawable or lazily in measureWidth; onDraw draws it without a null
     * check, so one of these must run before the first draw.
     */
    private Drawable centerDrawable;

    /** Shadows drawables */
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    /**
     * Both shadows share these stops, running from a translucent black at the outer edge to
     * transparent; their opposite orientations darken the top and the bottom.
     */
    private int shadowColors[] = new int[] {0x32000000, 0x00000000, 0x00000000};

    /** Cyclic */
    boolean cyclic = false;
    
    private List<OnRangeChangeListener> changeListeners = new LinkedList<OnRangeChangeListener>();
    /**
     * changeListeners receive onRangeChanged(old, new) from updateCurrentItem; scrollListeners
     * receive onScrollEnd from onScrollFinished.
     */
    List<WheelChangeListener> scrollListeners = new LinkedList<WheelChangeListener>();

    /**
     * Animates the snap started by startSnap; that method resets lastScrollY to 0, matching the
     * animation's start y of 0.
     */
    Scroller scroller;

    int lastScrollY;

	Handler scrollHandler = new WheelViewScrollHandler(this);

    // 画笔
    private TextPaint labelPaint;
    /**
     * Both paints are created lazily in measureWidth, and onDraw relies on them existing once
     * itemWidth is positive.
     */
    private TextPaint itemPaint;

    /**
     * Constructor
     */
    public WheelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // All three constructors share initData; text size, adapter, drawables and unit are
        // supplied afterwards.
        initData(context);
    }

    /**
     * Constructor
     */
    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initData(context);
    }

    /**
     * Constructor
     */
    public WheelView(Context context)
    {
        super(context);
        initData(context);
    }
    
    private StaticLayout itemLayout;
    private StaticLayout extraLayout;
    /**
     * itemLayout holds all nearby rows, one per line. extraLayout holds only the selected title
     * and is null while scrolling. unitLayout holds the unit text.
     */
    private StaticLayout unitLayout;

    /**
     * Pixel shift of the rows from rest; a positive value moves the content down and so reveals
     * earlier items. doScroll turns whole rows of it into item changes and keeps the remainder.
     */
    int scrollOffset;

    /**
     * Each layout is rebuilt only when missing or wider than the new width; otherwise
     * increaseWidthTo widens it in place. For example, a 120 px itemLayout is rebuilt for width
     * 100 but widened for width 140.
     */
    private void buildLayouts(int itemWidth, int unitWidth)
    {
        if (itemLayout == null || itemLayout.getWidth() > itemWidth)
        {
        	// With a unit present the rows right-align (ALIGN_OPPOSITE) so they sit against the
        	// unit; otherwise they are centered. The 15 px extra line spacing is later picked up
        	// by getItemHeight.
        	itemLayout = new StaticLayout(buildItemsText(scrolling), itemPaint, itemWidth,
        			unitWidth > 0? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER , 1.0f, 15, false);
        }
        else
        {
            itemLayout.increaseWidthTo(itemWidth);
        }

        // extraLayout exists only at rest. While scrolling, buildItemsText(true) already puts the
        // selected row into itemLayout, so the separate layout is dropped.
        if (!scrolling && (extraLayout == null || extraLayout.getWidth() > itemWidth))
        {
            // A null adapter or a null title becomes an empty string, so the layout always gets
            // non-null text.
            String text = this.adapter != null? this.adapter.getSectionTitle(this.currentItem) : null;
            text = text != null ? text : "";
            extraLayout = new StaticLayout(text, labelPaint, itemWidth,
            		unitWidth > 0? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER , 1.0f, 15, false);
        }
        else if (scrolling)
        {
        	extraLayout = null;
        }
        else
        {
            extraLayout.increaseWidthTo(itemWidth);
        }

        if(unitWidth > 0)
        {
            // setUnit nulls unitLayout when the text changes, which forces a rebuild here.
            if (unitLayout == null || unitLayout.getWidth() > unitWidth)
            {
            	unitLayout = new StaticLayout(unit, labelPaint,unitWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 15, false);
            }
            else
            {
                unitLayout.increaseWidthTo(unitWidth);
            }        	
        }

    }

    /**
     * Leaves unitLayout alone. With itemLayout null, the next onDraw rebuilds the rows; resetting
     * scrollOffset puts them back at rest.
     */
    private void clearLayouts()
    {
        itemLayout = null;
        extraLayout = null;
        scrollOffset = 0;
    }

    /**
     * A positive getItemCount() wins. Otherwise the longest title in a window around the
     * current item is used, and null titles are skipped.
     */
    private int getMaxTextLength()
    {
        SectionProvider adapter = this.adapter;
        if (adapter == null)
        {
            return 0;
        }
        
        int len = adapter.getItemCount();
        if (len > 0)
        {
            // A positive item count is taken as a character count: measureWidth multiplies it by
            // the width of "0".
            return len;
        }
        
        String maxText = null;
        int addItems = this.visibleItems / 2;
        // The window runs from currentItem - visibleItems/2 up to currentItem + visibleItems - 1,
        // clamped to the sections. With 3 visible, currentItem 5 and 20 sections, titles 4 through
        // 7 are checked.
        for (int i = Math.max(currentItem - addItems, 0); i < Math.min(currentItem + visibleItems, adapter.getSectionCount()); i++)
        {
            String text = adapter.getSectionTitle(i);
            if (text != null && (maxText == null || maxText.length() < text.length()))
            {
                maxText = text;
            }
        }

        return maxText != null ? maxText.length() : 0;
    }

    /**
     * Returns text item by index
     * @param index the item index
     * @return the item or null
     */
    private String getItemText(int index)
    {
        SectionProvider adapter = this.adapter;
        if (adapter == null || adapter.getSectionCount() == 0)
        {
            return null;
        }
        
        int size = adapter.getSectionCount();
        if (index < 0 || index >= size)
        {
            if (!cyclic)
            {
                return null;
            }
            else
            {
                // Negative indexes wrap by adding size until they are non-negative, and the modulo
                // below wraps indexes past the end. With size 10, -3 gives 7 and 12 gives 2.
                while (index < 0)
                {
                    index = size + index;
                }
            }
        }

        index %= size;
        return adapter.getSectionTitle(index);
    }
    
    
    
    private String buildItemsText(boolean linesOnly)
    {
    	StringBuilder result = new StringBuilder();
        int addItems = visibleItems / 2 + 1;
        for (int i = currentItem - addItems; i <= currentItem + addItems; i++)
        {
            if (linesOnly || i != currentItem)
            {
                String text = getItemText(i);
                if (text != null)
                {
                	result.append(text);
                }
            }
            if (i < currentItem + addItems)
            {
            	result.append("\n");
            }
        }
        
        return result.toString();
    }

    /**
     * Initializes class data
     * @param context the context
     */
    private void initData(Context context)
    {
		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press disabled, holding a finger still before dragging does not become a long
		// press, after which GestureDetector would stop reporting scrolls.
		gestureDetector.setIsLongpressEnabled(false);

		scroller = new Scroller(context);
    }

    /**
     * 按偏移量滚动, 并在越过整行时切换当前item
     * @param delta the scroll delta
     */
    void doScroll(int delta)
    {
        int newItem = 0;
        scrollOffset += delta;

        // Integer division counts the whole rows crossed, truncating toward zero. With an item
        // height of 40 and an offset of 95, count is 2, pos is currentItem - 2, and 15 px remain.
        int count = scrollOffset / getItemHeight();
        int pos = currentItem - count;
        if (cyclic && adapter.getSectionCount() > 0)
        {
            while (pos < 0)
            {
                pos += adapter.getSectionCount();
            }
            newItem = pos % adapter.getSectionCount();
        }
        else if (scrolling)
        {
            // Past either end, newItem stops at the first or last section and count is cut to the
            // rows actually moved, so the extra offset stays in scrollOffset.
            if (pos < 0)
            {
                count = currentItem;
            }
            else if (pos >= adapter.getSectionCount())
            {
                count = currentItem - adapter.getSectionCount() + 1;
                newItem = adapter.getSectionCount() - 1;
            }
            else
            {
                newItem = pos;
            }
        }
        else
        {
            newItem = Math.min(Math.max(pos, 0), adapter.getSectionCount() - 1);
        }

        // Saved because updateCurrentItem calls clearLayouts, which zeroes scrollOffset.
        int offset = scrollOffset;
        if (newItem != currentItem)
        {
            updateCurrentItem(newItem);
        }
        else
        {
            invalidate();
        }

        scrollOffset = offset - getItemHeight() * count;
        // If more than one view height remains, it is folded back into the range between one and
        // two heights. With a height of 300, an offset of 750 becomes 450.
        if (scrollOffset > getHeight())
        {
            scrollOffset = scrollOffset % getHeight() + getHeight();
        }
    }

    void startScrolling()
    {
        if (!scrolling)
        {
            // Setting this flag makes the next buildLayouts put the selected row into itemLayout
            // and drop extraLayout.
            scrolling = true;
            for (WheelChangeListener listener : scrollListeners)
            {
            }
        }
    }

    void scheduleIdleMessage()
    {
        // Cancels any pending state message and posts idleState.
        sendDelayedMessage(idleState);
    }

    /**
     * 测量视图的宽度
     * @param specSize 测量的大小.
     * @param mode 测量的模式.
     * @return 真实的视图宽度
     */
    private int measureWidth(int specSize, int mode)
    {
        verticalPadding = textSize/5;
        if (itemPaint == null)
        {
            itemPaint = new TextPaint(33);
            itemPaint.setTextSize(textSize);
        }

        if (labelPaint == null)
        {
            labelPaint = new TextPaint(37);
            labelPaint.setTextSize(textSize);
            labelPaint.setShadowLayer(0.1f, 0, 0.1f, 0xFFC0C0C0);
        }

        if (centerDrawable == null)
        {
            centerDrawable = getContext().getResources().getDrawable(centerResId);
        }

        if (topShadow == null)
        {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        }

        if (bottomShadow == null)
        {
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        }

        // With backgroundResId still 0, setBackgroundResource clears the background.
        setBackgroundResource(backgroundResId);

        int maxLength = getMaxTextLength();
        if (maxLength > 0)
        {
            // Width estimate: the character count times the rounded-up width of "0". Four
            // characters at 11.3 px each give 4 × 12 = 48, plus 10 below = 58.
            itemWidth = (int) (maxLength * FloatMath.ceil(Layout.getDesiredWidth("0", itemPaint)));
        }
        else
        {
            itemWidth = 0;
        }
        itemWidth += 10;

        unitWidth = 0;
        if (unit != null && unit.length() > 0)
        {
            unitWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(unit, labelPaint));
        }

        int result = specSize;
        boolean recalculate = false;

        if (mode == MeasureSpec.EXACTLY)
        {
            //Fixed size. Unfortunately, we need to measure text to truncate it correctly.
            recalculate = true;
        }
        else
        {
            //Check against our minimum width
            result = itemWidth + unitWidth + 20;

            if (this.unitWidth > 0)
            {
                result += 16;
            }
            result = Math.max(result, getSuggestedMinimumWidth());

            if (mode == MeasureSpec.AT_MOST && specSize < result)
            {
                result = specSize;
                recalculate = true;
            }
        }

        if (recalculate)
        {
            //didn't fit, so we need to re-calculate all available width

            //Fixed size - so all extra space goes to the text
            int availableWidth = result - 16 - 20;
            if (availableWidth <= 0)
            {
                unitWidth = 0;
                itemWidth = 0;
            }

            if (unitWidth > 0)
            {
                // get proportional width of both items
                itemWidth = (int) ((double) itemWidth * availableWidth / (itemWidth + this.unitWidth));
                unitWidth = availableWidth - itemWidth;
            }
            else
            {
                //All for the text.
                itemWidth = availableWidth + 16;
            }
        }

        if (itemWidth > 0)
        {
            // Layouts are built only for a positive width, matching onDraw, which skips text
            // otherwise.
            this.buildLayouts(itemWidth, unitWidth);
        }

        return result;
    }
    
    /**
     * 添加选中项变化监听
     * @param listener the listener 设置的监听
     */
    public final void addChangeListener(OnRangeChangeListener listener)
    {
        changeListeners.add(listener);
    }
    
    public final void addScrollListener(WheelChangeListener listener)
    {
    	scrollListeners.add(listener);
    }

    /**
     * 设置背景图片的ID
     * @param resourceID the resource id
     */
    public final void setBackgroundRes(int resourceID)
    {
        backgroundResId = resourceID;
        setBackgroundResource(backgroundResId);
    }

    /**
     * 设置wheel的item值.
     * @param adapter 设置adapter
     */
    public final void setAdapter(SectionProvider adapter)
    {
        this.adapter = adapter;
        clearLayouts();
        invalidate();
    }

    /**
     * 设置遇到窗口底部时继续从窗口顶部显示条目.
     */
    public final void setCyclic()
    {
        cyclic = true;
        invalidate();
        clearLayouts();
    }

    /**
     * 设置中间选中区域的图片
     * @param drawableID the center drawable id
     */
    public final void setCenterDrawable(int drawableID)
    {
        centerResId = drawableID;
        centerDrawable = getContext().getResources().getDrawable(centerResId);
    }
    
    /**
     * 设置单位文本
     * @param text the unit text
     */
    public final void setUnit(String text)
    {
        if (unit == null || !unit.equals(text))
        {
            unit = text;
            unitLayout = null;
            invalidate();
        }
    }

    /**
     * 获取当前选中的item
     */
    public final int getCurrentItem()
    {
        return currentItem;
    }

    /**
     * Sets the current item. Does nothing when index is wrong.
     * @param index the item index
     */
    public final void setCurrentItem(int index)
    {
    	updateCurrentItem(index);
    }
    
    final void updateCurrentItem(int index)
    {
    	// An empty or missing adapter ignores the call. A non-cyclic wheel also ignores
    	// out-of-range indexes; a cyclic one wraps them as getItemText does.
    	if (adapter == null || adapter.getSectionCount() == 0)
    	{
    		return;
    	}
    	
    	if (index < 0 || index >= adapter.getSectionCount())
    	{
    		if (!cyclic)
    		{
    			return;
    		}
    		else
    		{
    			while (index < 0)
    			{
    				index = adapter.getSectionCount() + index;
    			}
    			index = index % adapter.getSectionCount();
    		}
    	}
    	if (index != currentItem)
    	{
    		// Only a real change clears the layouts and resets scrollOffset, notifies each change
    		// listener in registration order, and redraws. Setting the same index does nothing.
    		clearLayouts();
    		int oldValue = currentItem;
    		currentItem = index;
    		
    		int newValue = currentItem;
    		
    		for (OnRangeChangeListener listener : changeListeners)
    		{
    			listener.onRangeChanged(oldValue, newValue);
    		}
    		
    		invalidate();
    	}
    }

    /**
     * Returns the height of one item
     *
     * @return the item height
     */
    final int getItemHeight()
    {
        if (itemHeight != 0)
        {
            return itemHeight;
        }
        
        if (itemLayout != null && itemLayout.getLineCount() > 2)
        {
            itemHeight = itemLayout.getLineTop(2) - itemLayout.getLineTop(1);
            return itemHeight;
        }

        // Fallback, not cached: the view height split evenly, so 300 px with 3 visible rows gives
        // 100.
        return getHeight() / visibleItems;
    }

    final void sendDelayedMessage(int message)
    {
        // The message is posted with no delay after both state codes are cancelled.
        cancelMessages();
        scrollHandler.sendEmptyMessage(message);
    }

    final void cancelMessages()
    {
        scrollHandler.removeMessages(idleState);
        scrollHandler.removeMessages(flingState);
    }

    final void startSnap()
    {
        if (adapter == null)
        {
            return;
        }
        
        lastScrollY = 0;

        int offset = scrollOffset;
        int itemHeight = getItemHeight();
        // If more than half a row of offset remains, the target moves a full row in the offset's
        // direction; otherwise the wheel returns to rest. With an item height of 40, an offset of
        // 25 becomes -16 while 15 stays 15. A non-cyclic wheel makes that jump for a negative
        // offset only when currentItem > 0.
        boolean needToIncrease = offset > 0 ? currentItem < adapter.getSectionCount() : currentItem > 0;
        if ((cyclic || needToIncrease) && Math.abs((float) offset) > (float) itemHeight / 2)
        {
            if (offset < 0)
            {
                offset += itemHeight + 1;
            }
            else
            {
                offset -= itemHeight + 1;
            }
        }

        // One pixel or less counts as settled, so the scroll finishes at once without animating.
        if (Math.abs(offset) > 1)
        {
            scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
            sendDelayedMessage(flingState);
        }
        else
        {
            onScrollFinished();
        }
    }
    
    final void onScrollFinished()
    {
        // Scroll listeners hear onScrollEnd only if scrolling had been set, and the flag is
        // cleared after they run.
        if (scrolling)
        {
        	for (WheelChangeListener listener : scrollListeners)
        	{
        		listener.onScrollEnd();
        	}
            scrolling = false;
        }

        // Clearing the layouts here makes the next draw rebuild them at rest, with the selected
        // title back in extraLayout.
        clearLayouts();
        invalidate();
    }

    /**
     * 绘制方法
     * @param canvas the component canvas
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (itemLayout == null)
        {
            // 布局为空时重新测量或重建布局
            if (itemWidth == 0)
            {
                // If the view was never measured, it measures against its current width as a fixed
                // size, which also builds the layouts.
                measureWidth(getWidth(), MeasureSpec.EXACTLY);
            }
            else
            {
                buildLayouts(itemWidth, unitWidth);
            }
        }

        if (itemWidth > 0)
        {
        	canvas.save();
        	// Shifts 10 px right, half of the 20 px margin measureWidth reserves, and up by
        	// verticalPadding.
        	canvas.translate(10, -verticalPadding);

            // 画各行的值.
            canvas.save();
            canvas.translate(0, -itemLayout.getLineTop(1) + scrollOffset);
            itemPaint.setColor(VALUE_TEXT_COLOR);
            itemPaint.drawableState = getDrawableState();
            itemLayout.draw(canvas);
            canvas.restore();

            // 设置标签画笔
            labelPaint.setColor(LABEL_TEXT_COLOR);
            labelPaint.drawableState = getDrawableState();
            
            Rect bounds = new Rect();
            // 取中间一行的边界
            itemLayout.getLineBounds(visibleItems / 2, bounds);

            // 画单位标签.
            if (unitLayout != null)
            {
                canvas.save();
                // The unit sits after the text width plus the 16 px gap. It ignores scrollOffset,
                // so it stays fixed while the rows move.
                canvas.translate(itemLayout.getWidth() + 16, bounds.top);
                unitLayout.draw(canvas);
                canvas.restore();
            }

            // 画当前选中的值
            if (extraLayout != null)
            {
                canvas.save();
                // The selected title moves with scrollOffset, just like the rows.
                canvas.translate(0, bounds.top + scrollOffset);
                extraLayout.draw(canvas);
                canvas.restore();
            }
  
            canvas.restore();
        }
        
        // 画中间的选中区域
        int center = getHeight() / 2;
        
        // 中心点的一半高度
        int offset = getItemHeight() / 2;
        // The highlight is one item height tall, centered vertically, and spans the full width.
        centerDrawable.setBounds(0, center - offset,getWidth(), center + offset);

        centerDrawable.draw(canvas);
        

        // draw the top and bottom shadows
        topShadow.setBounds(0, 0, getWidth(), getHeight() / 3);
        // Each shadow covers a third of the height, at the top and at the bottom.
        topShadow.draw(canvas);

        bottomShadow.setBounds(0, getHeight() - getHeight() / 3, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    /**
     * Measures the view
     * @param widthMeasureSpec width spec.
     * @param heightMeasureSpec height spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width is measured first because it builds itemLayout, which getItemHeight needs for the
        // height below.
        int width = measureWidth(widthSize, widthMode);

        int height;
        if (heightMode == MeasureSpec.EXACTLY)
        {
            height = heightSize;
        }
        else
        {
            //Check against our minimum height
            height = itemLayout == null ? 0 : Math.max(getItemHeight() * visibleItems - (verticalPadding * 2) - 15, getSuggestedMinimumHeight());

            if (heightMode == MeasureSpec.AT_MOST)
            {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);
    }

    /**
     * 设置触摸事件
     * @param event the motion event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
        {
            return false;
        }
        
        // A snap starts only on an ACTION_UP the detector did not consume. Enabled views always
        // return true, so they keep receiving the gesture even without an adapter.
        if (adapter != null && !gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP)
        {
            startSnap();
        }

        return true;
    }
}
