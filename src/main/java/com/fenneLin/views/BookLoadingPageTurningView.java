package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The loading screen shown while a book opens or a page is fetched: a message over the reader's
 * own background, in its text colour.
 */
public class BookLoadingPageTurningView extends FrameLayout {
	private final TextView messageView;

	public BookLoadingPageTurningView(Context context) {
		this(context, null);
	}

	public BookLoadingPageTurningView(Context context, AttributeSet attrs) {
		super(context, attrs);
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setTheme(int textColor) {
		messageView.setTextColor(textColor);
	}

	public void applyReaderBackground(Bitmap background) {
		setBackgroundDrawable(background == null ? null : new BitmapDrawable(getResources(), background));
	}
}
