/*
 * Tints every compound drawable to the text's default colour before each frame and whenever
 * setTextColor(int) is called. SRC_IN keeps each icon's shape and alpha but replaces its colour.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSkinTextView extends TextView implements Refreshable {

	public AutoSkinTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	    initView();
	}
	
	public AutoSkinTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	    initView();
	}

	private void initView() {
		this.getViewTreeObserver().addOnPreDrawListener(this);
	}
	
	private void tintDrawables() {
		// Uses the default-state colour, so icons do not follow pressed or other state colours.
		final int textColor = getTextColors().getDefaultColor();
		Drawable[] drawables = this.getCompoundDrawables();
		if (drawables != null) {
			for (int i = 0; i < drawables.length; ++i) {
				if (drawables[i] != null) {
					drawables[i].setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
				}
			}
		}
	}
	
    @Override
	public final void refreshNightMode() {
		tintDrawables();
		invalidate();
	}
    
    @Override
	public boolean onPreDraw() {
    	tintDrawables();
		return super.onPreDraw();
	}
    
    @Override
    public void setTextColor(int textColor) {
    	// Tints immediately; a ColorStateList set through the other overload is picked up at the
    	// next pre-draw.
    	super.setTextColor(textColor);
    	refreshNightMode();
    }
}
