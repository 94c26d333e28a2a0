package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equally wide text tabs, one of them selected. The selected tab is drawn over the
 * selected drawable (as a bar of indicatorHeight at its foot when that is set, else filling the
 * tab) and in the selected colour; tapping a tab selects it and reports (new index, old index) to
 * the PairChangeListener.
 */
public class TextIndicator extends LinearLayout implements View.OnClickListener {
	private int selectedColor = 0xFF3A9AD9;
	private int normalColor = 0xFF666666;
	private float textSizePx;
	private Drawable normalDrawable;
	private Drawable selectedDrawable;
	private int indicatorHeight;
	private int selectedIndex;
	private int[] badges;
	private PairChangeListener listener;

	public TextIndicator(Context context) {
		this(context, null);
	}

	public TextIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		// This is 15sp already in pixels, so the tabs are given it in PX units and it is not
		// scaled twice.
		textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
	}

	/**
	 * One tab per title, with the icon of the same index on its left where icons has one (0 or a
	 * null array means none).
	 */
	public final void setTitles(String[] titles, int[] icons, int current) {
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
			// The tag carries the tab's index for onClick.
			tab.setTag(Integer.valueOf(i));
			tab.setOnClickListener(this);
			// A width of 0 with weight 1 gives every tab an equal share of the row.
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
			// setItem looks the tab up by index, so it must run after addView.
			setItem(icons != null && i < icons.length ? icons[i] : 0, titles[i], i);
		}
		// The index is clamped into range. With no titles it becomes 0, which matches no tab.
		selectedIndex = Math.max(0, Math.min(current, titles.length - 1));
		updateTheme();
	}

	public final void setItem(int icon, String title, int index) {
		TextView tab = (TextView)getChildAt(index);
		if (tab == null) {
			return;
		}
		tab.setText(title);
		// A badge from an earlier setBadges is kept when the tab is rebuilt.
		int badge = badges != null && index < badges.length ? badges[index] : 0;
		// Both arguments are drawable resource ids, and 0 shows none.
		tab.setCompoundDrawablesWithIntrinsicBounds(icon, 0, badge, 0);
	}

	/**
	 * Sets the title of the selected tab.
	 */
	public final void setIndicatorText(String text) {
		TextView tab = (TextView)getChildAt(selectedIndex);
		if (tab != null) {
			tab.setText(text);
		}
	}

	public final void setTextColors(int selectedColor, int normalColor) {
		this.selectedColor = selectedColor;
		this.normalColor = normalColor;
		updateTheme();
	}

	public final void setIndicatorTextSize(int px) {
		// The size is kept so that tabs built later by setTitles get it too.
		textSizePx = px;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView)getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
		}
	}

	public final void setIndicatorDrawables(Drawable normal, Drawable selected) {
		normalDrawable = normal;
		selectedDrawable = selected;
		// The normal drawable is the whole row's background. The selected one is drawn only under
		// the selected tab in dispatchDraw.
		setBackgroundDrawable(normal);
		invalidate();
	}

	public final void setIndicatorHeight(int height) {
		indicatorHeight = height;
		invalidate();
	}

	public final void setPairChangeListener(PairChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * A badge drawable id per tab, shown at the right of its title; 0 shows none.
	 */
	public final void setBadges(int[] badges) {
		this.badges = badges;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView)getChildAt(i);
			Drawable[] d = tab.getCompoundDrawables();
			// The left icon is kept. Top and bottom drawables are cleared.
			tab.setCompoundDrawablesWithIntrinsicBounds(d[0], null,
					i < badges.length && badges[i] != 0 ? getResources().getDrawable(badges[i]) : null, null);
		}
	}

	public final void clearBadges() {
		// The empty array strips every badge. Setting the field to null then keeps setItem from
		// adding badges back.
		setBadges(new int[0]);
		badges = null;
	}

	public final void selectTab(int index) {
		if (index < 0 || index >= getChildCount()) {
			return;
		}
		selectedIndex = index;
		updateTheme();
	}

	/**
	 * Applies the colours and drawables to the tabs again.
	 */
	public final void updateTheme() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView)getChildAt(i);
			tab.setTextColor(i == selectedIndex ? selectedColor : normalColor);
			tab.setSelected(i == selectedIndex);
		}
		invalidate();
	}

	@Override
	public void onClick(View v) {
		int index = ((Integer)v.getTag()).intValue();
		// The old index is read before selectTab changes it. The listener hears even when the
		// tapped tab was already selected.
		int old = selectedIndex;
		selectTab(index);
		if (listener != null) {
			listener.onValuesChanged(index, old);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// This is drawn before super.dispatchDraw so the drawable lies under the tab's text.
		View tab = getChildAt(selectedIndex);
		if (tab != null && selectedDrawable != null) {
			// For indicatorHeight 4 and a tab bottom of 96, the drawable spans 92 to 96. With 0 it
			// fills the tab.
			int top = indicatorHeight > 0 ? tab.getBottom() - indicatorHeight : tab.getTop();
			selectedDrawable.setBounds(tab.getLeft(), top, tab.getRight(), tab.getBottom());
			selectedDrawable.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}
}
