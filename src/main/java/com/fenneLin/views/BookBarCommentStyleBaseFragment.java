/*
 * Base comment-list row that keeps the bound item and position and lets subclasses hook view
 * setup. It turns taps on the row into position reports to a CommentCallback. Row taps and
 * startComment both go through handleClick, which accepts comment styles 0 to 5 and shows a toast
 * for any other.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.util.AppUtils;

/**
 * Base row for book bar comments. onFinishInflate runs findViews, initViews and then applyTheme, so
 * subclasses must find their views before initViews and applyTheme use them.
 */
public class BookBarCommentStyleBaseFragment extends LinearLayout implements View.OnClickListener {
	protected final static int paddingLarge = AppUtils.dpToPx(13);
	protected final static int paddingSmall = AppUtils.dpToPx(10);
	
	protected final static int minItemHeight = AppUtils.dpToPx(50);
	
	/**
	 * Set by bindData; handleClick casts it to MBookBarCommentItem.
	 */
	protected Object item;
	int position;
	CommentCallback actionListener;
	
	public int style = -1;
	
	public BookBarCommentStyleBaseFragment(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookBarCommentStyleBaseFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookBarCommentStyleBaseFragment(Context context) {
		super(context);
	}
	
    public void findViews() {}
    
    public void initViews() {
    	applyPadding();
    }
    
    public void applyTheme() {
    }
    
    protected void applyPadding() {
		int padding = AppUtils.dpToPx(13);
		int verticalPadding = AppUtils.dpToPx(12);
		setPadding(padding, verticalPadding, padding, verticalPadding);
	}
    
    protected final void setBackgroundAlpha(int style) {
    	// Style 2 makes the background fully transparent and any other style makes it opaque. The
    	// view must have a background, or this throws.
    	if (style == 2) {
    		getBackground().setAlpha(0);
    	}else {
    		getBackground().setAlpha(255);
    	}
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
		initViews();
		applyTheme();
		// setOnClickListener makes the view clickable. setClickable(false) follows to turn touch
		// clicks back off while keeping the listener in place for handleClick.
		setOnClickListener(this);
		setClickable(false);
	}
	
	public final void setActionListener(CommentCallback callback) {
		this.actionListener = callback;
	}
	
	public void bindData(Object data, int pos) {
		this.item = data;
		this.position = pos;
	}
	
    public boolean handleClick(View v) {
    	boolean flag = false;
    	// Only taps on the row itself count; a tap on any other view returns false.
    	if (v == this) {
    		BookShareMeta.MBookBarCommentItem item = (BookShareMeta.MBookBarCommentItem) this.item;
    		switch (item.iStyle) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				flag = true;
				break;
			default:
				Toast.makeText(getContext(), "当前使用版本过低，请先升级", Toast.LENGTH_SHORT).show();
				break;
			}
    		// Example: iStyle 3 with a listener set reports the position and returns true. iStyle
    		// 7 shows the toast and returns false, with no report.
    		if (flag && actionListener != null) {
				actionListener.onIndexChanged(position);
			}
    	}
    	return flag;
    }

	/** A tap that answers this comment: the same as a tap on the row. */
	final void startComment() {
		handleClick(this);
	}

	@Override
	public void onClick(View v) {
		handleClick(v);
	}
}
