/*
 * Renders a single plain-text button row. Its first child gets the framed shadow background and
 * the click listener, and bindData shows the item's content as the button label.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.bookshare.BookShareMeta.MBookBarCommentItem;
import com.fenneLin.util.SkinManager;

public class BookBarCommentStyle_5_Fragment extends BookBarCommentStyleBaseFragment
{
	private TextView content;
	public BookBarCommentStyle_5_Fragment(Context context)
	{
		super(context);
	}

	public BookBarCommentStyle_5_Fragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BookBarCommentStyle_5_Fragment(Context context, AttributeSet attrs,
			int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	View.OnClickListener clickListener=new CommentStyle5ClickListener(this);
	
	@Override
	public final void applyTheme()
	{
		content.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.info_frame_style2_bg, 0));
		View v=getChildAt(0);
		v.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.info_frame_style2_shadow_bg,0));
		// The text color is one palette value with no night pair, set directly on a plain
		// TextView.
		content.setTextColor(SkinManager.getInstance().colors[10].iValue);
		super.applyTheme();
	}


	@Override
	public final boolean handleClick(View v) 
	{
		return super.handleClick(v);
	}

	@Override
	public final void findViews() 
	{
		content=(TextView)findViewById(R.id.button);
		View v=getChildAt(0);
		v.setOnClickListener(clickListener);
		super.findViews();
	}
	@Override
	public final void bindData(Object data,int position) 
	{
		super.bindData(data,position);
		// The data is cast without a type check, so binding anything other than an
		// MBookBarCommentItem throws ClassCastException.
		MBookBarCommentItem item=(MBookBarCommentItem)data;
		// paddingSmall at the bottom is kept for every use type. Only the left edge changes,
		// gaining minItemHeight for use type 0.
		if(item.iUseType==0) 
			setPadding(paddingLarge+minItemHeight, 0, paddingLarge, paddingSmall);
		else 
			setPadding(paddingLarge, 0, paddingLarge, paddingSmall);
		content.setText(item.iContent);
	}
	@Override
	protected final void applyPadding() 
	{
		// Matches the use type 0 layout.
		setPadding(paddingLarge+minItemHeight, 0, paddingLarge, paddingSmall);
	}

}
