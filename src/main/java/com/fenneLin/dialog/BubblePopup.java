/*
 * Anchored bubble popup: a PopupWindow showing the bubble layout, with an arrow image that points
 * at a spot on the anchor. setContent adds the caller's view, measures it, caps the size at
 * maxWidth and maxHeight, and records it as lastWidth and lastHeight. show places the window above
 * or below the given point, offset by the activity content frame's top, and slides the arrow
 * horizontally. adjustPosition later grows the window when the content expands. onDismiss restores
 * the recorded size and forwards to the caller's listener. setAnchor and setContent must be called
 * before show does anything useful.
 */
package com.fenneLin.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.free.xsw.reader.R;

public final class BubblePopup implements PopupWindow.OnDismissListener {
	private Activity activity;
	private View anchor;
	private PopupWindow popupWindow;
	private View contentView;
	private LinearLayout container;
	private int contentTop;
	PopupArrow arrow;
	private Point offset;
	private int minLeftMargin;
	private int rightMargin;
	private int lastWidth;
	private int lastHeight;
	private int screenWidth;
	private int screenHeight;
	private int maxWidth;
	private int maxHeight;
	private android.widget.PopupWindow.OnDismissListener dismissListener;
	private int extraHeight = 0;

	public BubblePopup(Activity activity) {
		this.activity = activity;
		this.popupWindow = new PopupWindow(activity);
		this.contentView = LayoutInflater.from(activity).inflate(
				R.layout.overlay_bubble, null);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setTouchable(true);
		// PopupWindow needs a non-null background drawable before touches outside the window and
		// Back will dismiss it.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setOnDismissListener(this);
		this.popupWindow.setContentView(contentView);
		this.container = (LinearLayout) contentView
				.findViewById(R.id.bubblePopup);
		Resources res = activity.getResources();
		this.arrow = new PopupArrow(this,
				(ImageView) contentView.findViewById(R.id.bubbleArrow));
		this.arrow.upDrawable = res.getDrawable(R.drawable.popup_up);
		this.arrow.downDrawable = res.getDrawable(R.drawable.popup_down);
		minLeftMargin = dpToPx(21);
		rightMargin = minLeftMargin;
		// -1 marks contentTop as not yet known; getContentTop then looks it up lazily.
		contentTop = -1;
		screenWidth = res.getDisplayMetrics().widthPixels;
		maxWidth = screenWidth;
		screenHeight = res.getDisplayMetrics().heightPixels;
		maxHeight = screenHeight;
		offset = new Point();
	}

	/**
	 * @return Max height content view can get
	 */
	public int getMaxHeight() {
		return maxHeight;
	}

	/**
	 * The int cast truncates toward zero, so fractional pixel values are dropped.
	 */
	public int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				activity.getResources().getDisplayMetrics());
	}

	/**
	 * Set distance between content top and screen top
	 */
	public void setContentTop(int contentTop) {
		this.contentTop = contentTop;
	}

	/**
	 * Show the popup window
	 * 
	 * @param arrowCenter
	 *            middle of arrow icon, used to position arrow
	 * @param onTop
	 *            is popup window shown above anchor
	 */
	public void show(int left, int top, int arrowCenter, boolean onTop) {
		View anchor = this.anchor;

		// Without an anchor, or while already showing, show does nothing, and offset and the arrow
		// state are left as they were.
		if ((this.anchor != null) && (!this.popupWindow.isShowing())) {
			if (onTop){
				this.arrow.setTopMargin(-lastHeight);
				this.arrow.arrowView.setImageDrawable(this.arrow.upDrawable);
				this.arrow.direction = PopupArrow.UP;
				offset.y = getContentTop() + top;
			}else{
				this.arrow.setTopMargin(-dpToPx(15.5f));
				this.arrow.arrowView.setImageDrawable(this.arrow.downDrawable);
				this.arrow.direction = PopupArrow.DOWN;
				// In this branch the window's top edge is put one popup height above the given
				// point, using the height set by setContent.
				offset.y =  getContentTop()+top-popupWindow.getHeight();
			}
			offset.x = left;
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, offset.x, offset.y);

			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) this.arrow
					.arrowView.getLayoutParams();
			param.gravity = Gravity.LEFT;
			
			// The arrow image is taken as 16 dp wide, so this margin centres it on arrowCenter. It
			// is raised to at least minLeftMargin (21 dp), then capped so the arrow stays
			// rightMargin clear of the right edge. The cap is applied last, so it wins on narrow
			// content. For example, at 2 px per dp with a measured width of 300: arrowCenter 100
			// gives 84, while arrowCenter 30 gives 14, which is raised to 42. The upper limit is
			// 300 - 42 - 32 = 226.
			int margin = arrowCenter - dpToPx(16) / 2;
			int leftM = minLeftMargin >= margin ? minLeftMargin : margin;

			param.leftMargin = Math.min(leftM, contentView.getMeasuredWidth()
					- rightMargin - dpToPx(16));
		}
	}

	/**
	 * Set content view
	 */
	public void setContent(View contentView) {
		// A null view, or one that already has a parent, is ignored, so a view can be added only
		// once.
		if(contentView == null||contentView.getParent() != null)return;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		this.container.addView(contentView, params);
		// measure(0, 0) passes UNSPECIFIED for both dimensions, so the bubble reports its natural
		// size.
		this.contentView.measure(0, 0);
		// calculate after adding contentView (size variable after added)
		int width = this.contentView.getMeasuredWidth();
		int height = this.contentView.getMeasuredHeight();
		container.setMinimumHeight(height);
		container.setMinimumWidth(width);
		// The bubble is measured again after the container gets its minimum size. The difference
		// is kept as extraHeight, which adjustPosition subtracts so that its measurements match
		// this first one.
		this.contentView.measure(0, 0);
		extraHeight = this.contentView.getMeasuredHeight() - height;
		
		width = width > maxWidth ? maxWidth : width;
		height = height > maxHeight ? maxHeight : height;
		
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		
		// These values become the window size again after every dismissal; see onDismiss.
		lastHeight = height;
		lastWidth = width;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public int getScreenHeight(){
		return screenHeight;
	}
	
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	/**
	 * Set anchor's view
	 */
	public void setAnchor(View anchor) {
		this.anchor = anchor;
	}

	/**
	 * Get distance of content top between screen top
	 */
	public int getContentTop() {
		// The lookup happens once; later calls return the cached value. Passing -1 to
		// setContentTop forces a new lookup.
		if (contentTop == -1) {
			Window window = activity.getWindow();
			View wrap = window.findViewById(Window.ID_ANDROID_CONTENT);
			this.contentTop = wrap.getTop();
		}
		return contentTop;
	}

	/**
	 * Set width and height for content
	 */
	public void setContentSize(int width) {

		width = (maxWidth > 0) ? Math.min(maxWidth, width) : width; 
		// WRAP_CONTENT is negative (-2), so Math.min with any positive maxHeight returns
		// WRAP_CONTENT. The height is therefore WRAP_CONTENT in every case.
		int height =  (maxHeight > 0) ? Math.min(maxHeight, LinearLayout.LayoutParams.WRAP_CONTENT) : LinearLayout.LayoutParams.WRAP_CONTENT;
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
		params.width = width;
		params.height = height;
	}

	/**
	 * Applies the animation used to show / dismiss popup window
	 */
	public void applyAnimationStyle() {
		popupWindow.setAnimationStyle(R.style.bubbleAnimation);
	}

	/**
	 * When content view changed (expand, contract), call this to adjust view
	 * position
	 */
	public void adjustPosition() {
		if (!popupWindow.isShowing())
			return;
		int margin = ((LinearLayout.LayoutParams) this.arrow.arrowView.getLayoutParams()).topMargin;

		// The arrow's top margin is cleared while measuring, so it cannot change the measured
		// height. The saved margin is put back, adjusted, afterwards.
		arrow.setTopMargin(0);

		contentView.measure(0, 0);
		
		int width = contentView.getMeasuredWidth();
		int height = contentView.getMeasuredHeight()-extraHeight;

		width = width > maxWidth ? maxWidth : width;
		height = height > maxHeight ? maxHeight : height;
		
		// A negative dif means the content has grown. If the current height is 200 and the new
		// height is 260, dif is -60. With a down arrow the window moves up 60 px. Otherwise the
		// arrow margin changes by -60 and the window keeps its position. Shrinking content is not
		// handled: the window keeps its size and only the margin is restored.
		int dif = popupWindow.getHeight()-height;
		
		if(dif<0){
			if (arrow.direction==PopupArrow.DOWN){
				offset.y+=dif;
			}else
				margin+=dif;
			arrow.setTopMargin(margin);
			popupWindow.update(this.offset.x, this.offset.y, width, height);
		}else
			arrow.setTopMargin(margin);
	}

	public int getPopupHeight() {
		return popupWindow.getHeight();
	}

	public int getPopupWidth() {
		return popupWindow.getWidth();
	}

	@Override
	public void onDismiss() {
		// adjustPosition may have enlarged the window; this resets it to the size from setContent
		// before the next show.
		popupWindow.setWidth(lastWidth);
		popupWindow.setHeight(lastHeight);
		if (dismissListener != null)
			dismissListener.onDismiss();
	}

}
