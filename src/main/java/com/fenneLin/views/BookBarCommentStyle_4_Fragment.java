/*
 * Renders a reply row whose layout depends on both the use type and the reply type. Type 3 shows
 * the type icon with a small bottom gap, while type 2 hides it. The first child carries the shadow
 * background and the click listener. The text is built as a name prefix plus content, with spans
 * over the names.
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

public class BookBarCommentStyle_4_Fragment extends BookBarCommentStyleBaseFragment
{
	private AlignedTextView content;
	private ImageView typeIcon;
	public BookBarCommentStyle_4_Fragment(Context context)
	{
		super(context);
	}

	public BookBarCommentStyle_4_Fragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BookBarCommentStyle_4_Fragment(Context context, AttributeSet attrs,
			int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	View.OnClickListener clickListener=new CommentStyle4ClickListener(this);
	
	@Override
	public final void applyTheme()
	{
		content.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.info_frame_style2_bg, 0));
		typeIcon.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.comment_reply_style2_icon, 0));
		View v=getChildAt(0);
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
		typeIcon=(ImageView)findViewById(R.id.type_icon);
		content.enableBrackets();
		content.setLineSpacing(AppUtils.dpToPx(4.0F));
		View v=getChildAt(0);
		v.setOnClickListener(clickListener);
		super.findViews();
	}
	@Override
	public final void bindData(Object data,int position) 
	{
		super.bindData(data,position);
		if(data instanceof MBookBarCommentSmallItem) 
		{
			MBookBarCommentSmallItem item=(MBookBarCommentSmallItem)data;
			
			// Only use types 0 and 1 with reply types 2 and 3 are handled. Any other combination
			// leaves the padding and the icon visibility as they were before this bind.
			if(item.iUseType==0) 
			{
				if(item.iType==2) 
				{
					setPadding(paddingLarge+minItemHeight, 0, paddingLarge, 0);
					typeIcon.setVisibility(GONE);
				}
				else if(item.iType==3) 
				{
					setPadding(paddingLarge+minItemHeight, 0, paddingLarge, paddingSmall);
					typeIcon.setVisibility(VISIBLE);
				}
			}
			else if(item.iUseType==1) 
			{
				if(item.iType==2) 
				{
					setPadding(paddingLarge, 0, paddingLarge, 0);
					typeIcon.setVisibility(GONE);
				}
				else if(item.iType==3) 
				{
					setPadding(paddingLarge, 0, paddingLarge,paddingSmall);
					typeIcon.setVisibility(VISIBLE);
				}
			}
			String text;
			// An empty reply target gives "name: content" with a single span over the name.
			// Otherwise both names get spans, and the second starts after the four-character
			// separator.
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
				// s1+4+s2 ends the span at the target's last character, before the colon. Example:
				// lengths 3 and 3 give a span of 7–10.
				content.findOrAddSpan(s1+4,s1+4+s2);
			}
		}
	}
	@Override
	protected final void applyPadding() 
	{
		// Default padding is the use type 0 layout without the bottom gap used for type 3.
		setPadding(paddingLarge+minItemHeight, 0, paddingLarge, 0);
	}

}
