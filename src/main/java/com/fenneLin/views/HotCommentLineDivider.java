/*
 * Renders one hot-comment row: initViews binds the two edge icons, the text and the divider,
 * setData shows the String comment and picks which icons appear from its position, and
 * applyPadding reapplies skin drawables and colours. Both setData and applyPadding read the bound
 * child fields, so initViews must run before either of them.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class HotCommentLineDivider extends BaseCustomDefinedView{
	AutoNightImageView topIcon;
	AutoNightImageView bottomIcon;
	AlignedTextView commentText;
	View divider;
	public HotCommentLineDivider(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public HotCommentLineDivider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HotCommentLineDivider(Context context) {
		super(context);
	}
	
	@Override
	public final void initViews() {
		topIcon = (AutoNightImageView) findViewById(R.id.hot_comment_top_icon);
		bottomIcon = (AutoNightImageView) findViewById(R.id.hot_comment_bottom_icon);
		commentText = (AlignedTextView) findViewById(R.id.hot_comment_content);
		divider = findViewById(R.id.divider);
	}
	
	@Override
	public final void setData(Object data, int position) {// 0 first, 2 last, otherwise middle
		// The data must be a String; any other type fails this cast.
		String hotComment = (String) data;
		// Each branch sets both icons, so a recycled row never keeps the icon visibility from its
		// previous position.
		if (position == 0) {
			topIcon.setVisibility(View.GONE);
			bottomIcon.setVisibility(View.VISIBLE);
		} else if(position == 2){
			topIcon.setVisibility(View.VISIBLE);
			bottomIcon.setVisibility(View.GONE);
		} else {
			topIcon.setVisibility(View.VISIBLE);
			bottomIcon.setVisibility(View.VISIBLE);
		}
		commentText.setRichText(hotComment);
		super.setData(data, position);
	}
	
	@Override
	protected final void applyDefaultPadding() {
		// Zero dp on every side, so the row has no padding of its own.
		int horizontal = AppUtils.dpToPx(0.0F);
		int vertical = AppUtils.dpToPx(0.0F);
		setPadding(horizontal, vertical, horizontal, vertical);
	}
	
	@Override
	public final void applyPadding() {
		// Reapplies the skin rather than padding: the themed card background, both edge lines
		// tinted with skin colour 3, and the day and night text colours, with the superclass
		// called last.
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.card_bg, new int[] {0}));
		topIcon.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.comment_top_editor_line, new int[] {1, SkinManager.getInstance().colors[3].iValue}));
		bottomIcon.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.comment_bottom_editor_line, new int[] {1, SkinManager.getInstance().colors[3].iValue}));
		commentText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		super.applyPadding();
	}
}
