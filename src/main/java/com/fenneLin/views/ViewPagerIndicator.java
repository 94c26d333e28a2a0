package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.util.SkinManager;

/**
 * A row of item_count dots for the pages of a looping pager, the current one highlighted; tapping a
 * dot moves the pager one page toward it.
 */
public class ViewPagerIndicator extends LinearLayout {
	ViewPager viewPager;
	int currentIndex;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
		// Without item_count the row has no dots.
		int count = a.getInt(R.styleable.ViewPagerIndicator_item_count, 0);
		a.recycle();
		int size = (int)(8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			View dot = new View(context);
			// Each dot has its own ShapeDrawable. The cast in refreshTheme depends on this and
			// colours each dot's paint separately.
			dot.setBackgroundDrawable(new ShapeDrawable(new OvalShape()));
			dot.setOnClickListener(new ViewPagerArrowClickListener(this, i));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			// With 8dp dots and a 4dp margin on each side, neighbouring dots sit 8dp apart.
			params.leftMargin = params.rightMargin = size / 2;
			addView(dot, params);
		}
	}

	/**
	 * Colours the dots from the current skin.
	 */
	public final void refreshTheme() {
		int selected = SkinManager.getInstance().colors[4].iValue;
		int normal = SkinManager.getInstance().colors[3].iValue;
		for (int i = 0; i < getChildCount(); i++) {
			((ShapeDrawable)getChildAt(i).getBackground()).getPaint().setColor(i == currentIndex ? selected : normal);
			getChildAt(i).invalidate();
		}
	}
}
