/*
 * Renders a reply row like the pointer style but without icons. The first child is both the
 * shadowed frame and the click target. bindData picks the padding from the use type and builds
 * name-prefixed rich text with spans over the names.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.bookshare.BookShareMeta.MBookBarCommentSmallItem;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StringUtils;

public class BookBarCommentStyle_3_Fragment extends BookBarCommentStyleBaseFragment
{
	private AlignedTextView content;
	public BookBarCommentStyle_3_Fragment(Context context)
	{
		super(context);
	}

	public BookBarCommentStyle_3_Fragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BookBarCommentStyle_3_Fragment(Context context, AttributeSet attrs,
			int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	View.OnClickListener contentClickListener=new CommentStyle3ClickListener(this);
	
	@Override
	public final void applyTheme()
	{
		content.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.info_frame_style2_bg, 0));
		content.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		content.setLinkColor(SkinManager.getInstance().colors[2].iValue);
		// getChildAt(0) relies on the frame being the first child of the inflated layout.
		// findViews uses the same child as the click target.
		View v=getChildAt(0);
		v.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.info_frame_style2_shadow_bg,0));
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
		content=(AlignedTextView)findViewById(R.id.text);
		content.enableBrackets();
		content.setLineSpacing(AppUtils.dpToPx(4.0F));
		View v=getChildAt(0);
		v.setOnClickListener(contentClickListener);
		super.findViews();
	}
	@Override
	public final void bindData(Object data,int position) 
	{
		super.bindData(data,position);
		if(data instanceof MBookBarCommentSmallItem) 
		{
			MBookBarCommentSmallItem item=(MBookBarCommentSmallItem)data;
			// Only the use type changes the layout. Type 0 indents the left edge by minItemHeight,
			// any other value uses plain paddingLarge, and neither has bottom padding.
			if(item.iUseType==0) 
				setPadding(paddingLarge+minItemHeight, 0, paddingLarge, 0);
			else 
				setPadding(paddingLarge, 0, paddingLarge, 0);
			String text;
			if(StringUtils.isEmpty(item.iAtNickName))
			{
				text=item.iNickName+": ";
				content.setRichText(text+item.iContent);
				content.findOrAddSpan(0,item.iNickName.length());
			}
			else
			{
				text=item.iNickName+" 回复 "+item.iAtNickName+": ";
				content.setRichText(text+item.iContent);
				// s1+4 skips the nickname and the four-character separator (space, two characters,
				// space). With a nickname and a target of length 3, the second span covers 7–10.
				int s1=item.iNickName.length();
				content.findOrAddSpan(0,s1);
				int s2=item.iAtNickName.length();
				content.findOrAddSpan(s1+4,s1+4+s2);
			}
		}
	}
	@Override
	protected final void applyPadding() 
	{
		// Same padding as use type 0.
		setPadding(paddingLarge+minItemHeight, 0, paddingLarge, 0);
	}

}
