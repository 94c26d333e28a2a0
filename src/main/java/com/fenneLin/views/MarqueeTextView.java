/*
 * Single-line text view that scrolls its text leftward one pixel every scrollDelay milliseconds
 * and can cycle through a list of texts. run drives the scroll: each call moves the scroll
 * position and posts itself again while paused is false. Once the text has scrolled a full view
 * width, it wraps back so it enters again from the right. Text width and overflow are measured on
 * the first layout with a positive width, and again whenever text is set.
 */
package com.fenneLin.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

public class MarqueeTextView extends AutoNightTextView implements Runnable {
	private List<String> texts;
	private int scrollOffset;
	private int textWidth;
	/**
	 * Pixels moved per run call; with the 30 ms delay, that is about 33 pixels a second.
	 */
	private final int step = 1;
	/**
	 * Counts wraps of the current text. The second wrap switches to the next text, so each text
	 * passes through twice.
	 */
	private int pauseCount = 0;
	private int textIndex = 0;
	private int scrollDelay = 30;
	private boolean firstLayout = true;
	private boolean paused = false;
	private boolean overflow = false;

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView() {
		setClickable(true);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
	}
	
	/**
	 * Does nothing while the view has no usable width, for example while getWidth is still 0, so
	 * the earlier values stay.
	 */
	private void updateOverflow(int width) {
		int widthContext = width - (getPaddingLeft()+getPaddingRight());

		if (widthContext > 0) {
			textWidth = (int)getPaint().measureText(getText().toString());
			if (textWidth >= widthContext)
				overflow = true;
			else
				overflow = false;
		}
	}
	
	/**
	 * Advances textIndex in a cycle, for example from the last of 3 texts back to 0, and also
	 * stores the new text as the tag.
	 */
	private void showNextText() {
		if (texts != null) {
			pauseCount = 0;
			textIndex++;
			textIndex %= texts.size();
			String ntext = texts.get(textIndex);
			setText(ntext);
			setTag(ntext);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (right-left > 0 && firstLayout) {
			updateOverflow(right-left);
			firstLayout = false;
		}
	}

	@Override
	public void run() {
		// With no measured text, a list jumps straight to its next text; with no list, the loop
		// stops without posting itself again.
		if (textWidth <= 0) {
			if (texts != null && texts.size() > 0)
				showNextText();
			else
				return;
		}
		scrollOffset += step;
		scrollTo(scrollOffset, 0); 
		if (!paused) {
			// After scrolling a full width, the offset becomes its negative, so the text comes
			// back in from the right edge.
			if (getScrollX() >= getWidth()) {
				scrollOffset = -getScrollX();
				scrollTo(scrollOffset, 0);
				if (pauseCount > 0) {
					showNextText();
				} else
					pauseCount ++;
			}
			postDelayed(this, scrollDelay);
		}
	}
	
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		updateOverflow(getWidth());
	}
}
