/*
 * Header row for a comment list, with a title, a thin colored bar to its left and a button that
 * flips the sort order. findViews builds the bar and wires the button, and initViews themes the
 * row. bindData picks between a left-aligned title with the button and a centered placeholder
 * title, then sets the background. Tapping the button flips reverseOrder, asks the hosting
 * BookBarDetailBaseActivity to toggle the sort for the bound topic, and redraws the button.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.activityComm.BookBarDetailBaseActivity;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookBarCommentStyle_0_Fragment extends BookBarCommentStyleBaseFragment {
	private AutoNightTextView orderButton;
	private AutoNightTextView titleView;
	private ShapeBackgroundView titleDecor;
	/**
	 * True shows the sort_input icon and the first label. bindData replaces this value with the
	 * item's iOrder.
	 */
	boolean reverseOrder = true;
	
	public BookBarCommentStyle_0_Fragment(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookBarCommentStyle_0_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookBarCommentStyle_0_Fragment(Context context) {
		super(context);
	}
	
	OnClickListener orderClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Context context = getContext();
			// Outside a BookBarDetailBaseActivity the tap changes nothing. item must be an
			// MbookBarCommentHeaderItem. The flag flips before the redraw, so the button shows the
			// new order.
			if (context instanceof BookBarDetailBaseActivity) {
				reverseOrder = !reverseOrder;
				((BookBarDetailBaseActivity) context).toggleSortOrder(((BookShareMeta.MbookBarCommentHeaderItem) item).iTopicId);
				updateOrderButton();
			}
		}
	};
	
	final void updateOrderButton() {
		if (reverseOrder) {
			orderButton.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getThemeDrawable(R.drawable.ibookbar_sort_input, new int[]{0}), null, null, null);
			orderButton.setCompoundDrawablePadding(AppUtils.dpToPx(6));
			orderButton.setText("倒序查看");
		}else {
			orderButton.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getThemeDrawable(R.drawable.ibookbar_sort_update, new int[]{0}), null, null, null);
			orderButton.setCompoundDrawablePadding(AppUtils.dpToPx(6));
			orderButton.setText("正序查看");
		}
	}
	
	private void applyLayoutMode(int mode) {
		// Mode 1 centers the title with 20 dp of top padding and hides the button and bar. Mode 0
		// left-aligns the title 8 dp right of the bar and sets its top padding equal to its
		// bottom. Any other mode changes nothing.
		if (mode == 1) {
			titleView.setVisibility(View.VISIBLE);
			orderButton.setVisibility(View.GONE);
			titleDecor.setVisibility(View.GONE);
			titleView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
			((LinearLayout.LayoutParams)titleView.getLayoutParams()).leftMargin = 0;
			
			titleView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			titleView.setPadding(titleView.getPaddingLeft(), AppUtils.dpToPx(20), titleView.getPaddingRight(), titleView.getPaddingBottom());
		}else if (mode == 0) {
			titleView.setVisibility(View.VISIBLE);
			titleDecor.setVisibility(View.VISIBLE);
			
			titleView.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
			((LinearLayout.LayoutParams)titleView.getLayoutParams()).leftMargin = AppUtils.dpToPx(8);
			
			titleView.setGravity(Gravity.LEFT);
			titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingBottom(), titleView.getPaddingRight(), titleView.getPaddingBottom());
		}
	}
	
	@Override
	public final void initViews() {
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookbar_comment_header_bg, new int[]{0}));
		
		titleDecor.setShapeColor(SkinManager.getInstance().colors[4].iValue);

		titleView.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
		orderButton.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);
		// Hidden until bindData decides from iMore. super.initViews then applies the base padding
		// of 13 dp horizontally and 12 dp vertically.
		orderButton.setVisibility(View.INVISIBLE);
		super.initViews();
	}
	
	@Override
	public final void bindData(Object data, int position) {
		super.bindData(data, position);
		BookShareMeta.MbookBarCommentHeaderItem item = (BookShareMeta.MbookBarCommentHeaderItem) data;
		// Type 1 always gets the titled layout. Other types get it only with at least one comment;
		// otherwise they show iDefTitle in the centered layout with the button gone.
		if (item.iType == 1) {
			applyLayoutMode(0);
			titleView.setText(item.iTitle);
			orderButton.setVisibility(item.iMore == 0 ? View.INVISIBLE : View.VISIBLE);
			reverseOrder = item.iOrder;
		}else {
			if (item.iCount > 0) {
				applyLayoutMode(0);
				titleView.setText(item.iTitle);
				orderButton.setVisibility(item.iMore == 0 ? View.INVISIBLE : View.VISIBLE);
				reverseOrder = item.iOrder;
			}else {
				titleView.setText(item.iDefTitle);
				applyLayoutMode(1);
			}
		}
		// iBg 0 gives a see-through background and drops the bottom padding to 0. Otherwise the
		// header background is used and the vertical padding is kept.
		if (item.iBg == 0) {
			setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookbar_comment_comment_trans, new int[]{0}));
			int padding = AppUtils.dpToPx(13);
			setPadding(padding, AppUtils.dpToPx(12), padding, 0);
		}else {
			setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookbar_comment_header_bg, new int[]{0}));
			int padding = AppUtils.dpToPx(13);
			setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
		}
		// Runs in every case, so the icon and label match reverseOrder even while the button is
		// hidden.
		updateOrderButton();
	}
	
	@Override
	public final void findViews() {
		titleView = (AutoNightTextView) findViewById(R.id.commentHeaderTitle);
		orderButton = (AutoNightTextView) findViewById(R.id.iShareContentMore);
		// titleView must be found first, because the bar's height below is read from its text
		// size.
		orderButton.setOnClickListener(orderClickListener);
		final int decorWidth = AppUtils.dpToPx(3);
		// The bar is 3 dp wide, and its second argument is half that width, e.g. 4.5 when 3 dp is
		// 9 px. Inserted at index 0, it comes first among the row's children.
		titleDecor = new ShapeBackgroundView(getContext(), decorWidth/2f);
		addView(titleDecor, 0);
		titleDecor.setSize(decorWidth, (int)titleView.getTextSize()-AppUtils.dpToPx(2));
		
		super.findViews();
	}
}
