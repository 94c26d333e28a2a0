package com.fenneLin.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.anim.FlipAnimation;

/**
 * Loading indicator: an open book whose right page keeps turning over to the left while it is
 * shown, over a message.
 */
public class BookLoadingPageTurningView extends LinearLayout {
	private final View turningPage;
	private final TextView messageView;
	private final int pageWidth;
	private final int pageHeight;

	public BookLoadingPageTurningView(Context context) {
		this(context, null);
	}

	public BookLoadingPageTurningView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;
		// Page size is converted from dp to pixels. At density 2 a page is 36 by 48 pixels and the
		// book is 72 by 48.
		pageWidth = (int)(18 * density);
		pageHeight = (int)(24 * density);
		FrameLayout book = new FrameLayout(context);
		View leftPage = new View(context);
		leftPage.setBackgroundDrawable(new ColorDrawable(0xFFD8D8D8));
		FrameLayout.LayoutParams left = new FrameLayout.LayoutParams(pageWidth, pageHeight);
		book.addView(leftPage, left);
		View rightPage = new View(context);
		rightPage.setBackgroundDrawable(new ColorDrawable(0xFFD8D8D8));
		FrameLayout.LayoutParams right = new FrameLayout.LayoutParams(pageWidth, pageHeight);
		// The right page is moved in by one page width so it sits beside the left page.
		right.leftMargin = pageWidth;
		book.addView(rightPage, right);
		turningPage = new View(context);
		turningPage.setBackgroundDrawable(new ColorDrawable(0xFF3A9AD9));
		FrameLayout.LayoutParams turning = new FrameLayout.LayoutParams(pageWidth, pageHeight);
		// The turning page starts over the right page. It is added last, so it is drawn above
		// both.
		turning.leftMargin = pageWidth;
		book.addView(turningPage, turning);
		addView(book, new LinearLayout.LayoutParams(pageWidth * 2, pageHeight));
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams text = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text.topMargin = (int)(8 * density);
		addView(messageView, text);
	}

	public final void setMessage(String message) {
		messageView.setText(message);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The page turns about the book's spine, its own left edge.
		FlipAnimation turn = new FlipAnimation(0f, -180f, 0f, pageHeight / 2f);
		// One turn takes 800 ms and repeats until the view leaves the window.
		turn.setDuration(800L);
		turn.setRepeatCount(Animation.INFINITE);
		turningPage.startAnimation(turn);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The endless animation is stopped so it does not keep running for a detached view.
		turningPage.clearAnimation();
		super.onDetachedFromWindow();
	}

	public final void setTheme(int textColor) {
		messageView.setTextColor(textColor);
	}

	/** Shows the reader's page background behind the indicator. */
	public final void applyReaderBackground(Bitmap background) {
		// null removes the background.
		setBackgroundDrawable(background == null ? null : new BitmapDrawable(getResources(), background));
	}
}
