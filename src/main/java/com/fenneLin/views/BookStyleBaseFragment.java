/*
 * Base row for list items. onFinishInflate runs initViews, then applyLayout, then registers the
 * row as its own click listener. bind stores the item in data. onClick hands the tapped view to
 * handleClick, which sends taps on the row itself to handleTap. The listener is then told onAction
 * when the tap was handled, or onActionWithArgs with data and secondaryData when it was not.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.AppUtils;

public class BookStyleBaseFragment extends LinearLayout implements View.OnClickListener {
	
	protected ActionCallback listener;
	protected Object data;
	protected Object secondaryData;
	protected int index, position;
	protected Object extra;
	public int state = -1;
	private Paint paint = null;
	
	public BookStyleBaseFragment(Context context) { super(context); }
	public BookStyleBaseFragment(Context context, AttributeSet attrs) { super(context, attrs); }
	public BookStyleBaseFragment(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

	public void initViews() {
	}
	
	public final void setListener(ActionCallback listener) {
		this.listener = listener;
	}
	
	public void bind(Object data, int index) {
		this.data = data;
	}
	
	public boolean handleClick(View v) {
		// Only taps on the row itself go to handleTap. Taps on child views return false unless a
		// subclass handles them.
		if (v == this) {
			return handleTap(data);
		}
		return false;
	}
	
	protected boolean handleTap(Object data) {
		return false;
	}
	
	public void applyLayout() {
		applyPadding();
	}

	/**
	 * The default padding is 13dp on the sides and 12dp on the top and bottom.
	 */
	protected void applyPadding() {
		int val = AppUtils.dpToPx(13);
		int val2 = AppUtils.dpToPx(12);
		setPadding(val, val2, val, val2);
	}
	
	public final void setPosition(int position) {
		this.position = position;
	}
	
	public final void setExtra(Object extra) {
		this.extra = extra;
	}
	
	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		applyLayout();		
		setOnClickListener(this);
		// setOnClickListener marks a view as clickable, so this call turns that back off
		// afterwards.
		setClickable(false);
	}
	
	@Override public void onClick(View v) {
		// When nothing handles the tap, both fields are cast to MBookStoreStyle, and secondaryData
		// is never assigned in this class.
		boolean ret = handleClick(v);
		if (listener != null) {
			if (ret) listener.onAction();
			else listener.onActionWithArgs((BookMeta.MBookStoreStyle)data, (BookMeta.MBookStoreStyle)secondaryData);
		}
	}
	
	public final void setIndex(int index) {
		this.index = index;
	}

	@Override protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
}
