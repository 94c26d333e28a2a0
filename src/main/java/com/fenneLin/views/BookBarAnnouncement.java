/*
 * Shows a pinned announcement row in a list. initViews binds the title, the pin label and the
 * inner container. applyPadding styles them with skin drawables and colours and sets fixed label
 * text. setData sets the title text and changes the container background for the first row.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.free.xsw.reader.R;

public class BookBarAnnouncement extends BaseCustomDefinedView {

	AlignedTextView mTitleView;
	TextView mTopLabelView;
	LinearLayout mContainer;
	/**
	 * This 12dp value sets the row's horizontal padding and the container's vertical padding.
	 */
	int edgePadding = AppUtils.dpToPx(12);
	public BookBarAnnouncement(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookBarAnnouncement(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookBarAnnouncement(Context context) {
		super(context);
	}

	@Override
	protected final void applyDefaultPadding() {
		AppUtils.dpToPx(13);
		AppUtils.dpToPx(12);
		setPadding(edgePadding, 0, edgePadding, 0);
	}

	@Override
	public final void applyPadding() {
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.listselector, new int[]{0}));
		// This divider background is what every row gets by default; setData changes it only at
		// position 0.
		mContainer.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.style_divider_up, new int[]{0}));;
		setPadding(edgePadding, 0, edgePadding, 0);
		mContainer.setPadding(0, edgePadding, 0, edgePadding);
		mTopLabelView.setText("顶");
		mTopLabelView.setTextColor(SkinManager.getInstance().colors[5].iValue);
		mTopLabelView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.shuba_up, new int[]{}));
		mTitleView.setColors(SkinManager.getInstance().colors[2],SkinManager.getInstance().nightColors[2]);
		super.applyPadding();
	}

	@Override
	public final void initViews() {
		mTitleView = (AlignedTextView) findViewById(R.id.title_alntv);
		mTopLabelView = (TextView) findViewById(R.id.left_atntv);
		mContainer = (LinearLayout) findViewById(R.id.anounce_container);
	}

	@Override
	public final void setData(Object object, int position) {
		// Objects other than BookShareMeta.MbookBarAnnouncement leave the previous title in place,
		// which matters for recycled rows.
		super.setData(object, position);
		if(object instanceof BookShareMeta.MbookBarAnnouncement){
			BookShareMeta.MbookBarAnnouncement announcement = 
					(BookShareMeta.MbookBarAnnouncement) object;
			mTitleView.setRichText(announcement.iTitle);
		}
		// The first row's container shows a transparent background instead of the divider.
		if(position == 0){
			mContainer.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.transparentbg, new int[]{0}));
		}
	}

}
