/*
 * Renders a compact reply row: name-prefixed rich text in a framed bubble, with a pointer icon and
 * an optional reply-type icon. findViews wires the second child to the reply listener, applyTheme
 * skins the bubble and icons, and bindData sets the padding and builds the text with spans on the
 * names.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.free.xsw.reader.R;
import com.fenneLin.bookshare.BookShareMeta.MBookBarCommentSmallItem;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StringUtils;

public class BookBarCommentStyle_2_Fragment extends BookBarCommentStyleBaseFragment
{
	private AlignedTextView content;
	private ImageView leftIcon,typeIcon;
	public BookBarCommentStyle_2_Fragment(Context context)
	{
		super(context);
	}

	public BookBarCommentStyle_2_Fragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BookBarCommentStyle_2_Fragment(Context context, AttributeSet attrs,
			int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	View.OnClickListener replyClickListener=new CommentStyle2ClickListener(this);
	
	@Override
	public final void applyTheme()
	{
		content.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.info_frame_style2_bg, 0));
		leftIcon.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.info_pointer, 0));
		typeIcon.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.comment_reply_style2_icon, 0));
		// getChildAt(1) assumes the inflated layout has at least two children. That same child
		// gets the shadow here and the click listener in findViews.
		View v=getChildAt(1);
		v.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.info_frame_style2_shadow_bg,0));
		content.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		content.setLinkColor(SkinManager.getInstance().colors[2].iValue);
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
		leftIcon=(ImageView)findViewById(R.id.left_icon);
		typeIcon=(ImageView)findViewById(R.id.type_icon);
		View v=getChildAt(1);
		v.setOnClickListener(replyClickListener);
		content.enableBrackets();
		content.setLineSpacing(AppUtils.dpToPx(4.0F));
		super.findViews();
	}
	@Override
	public final void bindData(Object data,int position) 
	{
		super.bindData(data,position);
		if(data instanceof MBookBarCommentSmallItem) 
		{
			MBookBarCommentSmallItem item=(MBookBarCommentSmallItem)data;
			// Use type 0 adds minItemHeight to the left padding. Items of type 1 show the type
			// icon and gain paddingSmall at the bottom, and the second setPadding call replaces
			// the first.
			if(item.iUseType==0) 
			{
				setPadding(paddingLarge+minItemHeight, 0, paddingLarge, 0);
				if(item.iType==1) 
				{
					typeIcon.setVisibility(VISIBLE);
					setPadding(paddingLarge+minItemHeight, 0, paddingLarge,paddingSmall);
				}
				else
					typeIcon.setVisibility(GONE);
			}
			else 
			{
				setPadding(paddingLarge, 0, paddingLarge, 0);
				if(item.iType==1) 
				{
					typeIcon.setVisibility(VISIBLE);
					setPadding(paddingLarge, 0, paddingLarge, paddingSmall);
				}
				else
					typeIcon.setVisibility(GONE);
			}
			String text;
			// Spans mark the names inside the prefix. Example: nickname "Ann" and target "Bob"
			// give "Ann 回复 Bob: ". The separator is four characters, so the spans cover 0–3 and
			// 7–10.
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
		// Default padding matches the use type 0 layout without the bottom gap.
		setPadding(paddingLarge+minItemHeight, 0, paddingLarge, 0);
	}

}
