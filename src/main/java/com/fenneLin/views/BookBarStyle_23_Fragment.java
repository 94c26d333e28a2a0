/*
 * Renders one list row for a search or feed result: a coloured type label, the title with an
 * optional highlighted match, a content excerpt, the forum name and a relative creation time.
 * applyLayout sets day-palette colours only. bind fills everything from an MbookBarBaseStyleItem
 * after passing the item's position to updateAlpha.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.bookshare.BookShareMeta.MbookBarBaseStyleItem;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

public class BookBarStyle_23_Fragment extends BookBarStyleBaseFragment
{
	public BookBarStyle_23_Fragment(Context con) {
		super(con);
	}

	public BookBarStyle_23_Fragment(Context con, AttributeSet as)
	{
		super(con,as);
	}

	public BookBarStyle_23_Fragment(Context con, AttributeSet as,int arg0)
	{
		super(con,as,arg0);
	}
	
	TextView headTextView;
	TextView titleView,forumView,timeView;
	AlignedTextView contentView ;
	@Override
	public final void initViews() {
		headTextView = (TextView)findViewById(R.id.hiddenTextView);
		titleView=(TextView)findViewById(R.id.bbsThreadTitle);
		contentView=(AlignedTextView)findViewById(R.id.contentView);
		// Brackets and zero paragraph spacing are set once here rather than on every bind.
		contentView.enableBrackets();
		contentView.setParaSpacing( 0 );
		forumView = (TextView)findViewById( R.id.bbsFourm );
		timeView = (TextView)findViewById( R.id.timeview );
		super.initViews();
	}
	
	@Override
	public final void applyLayout() {
		this.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.book_bar_selector, new int[]{0}));
		titleView.setTextColor(SkinManager.getInstance().colors[2].iValue);
		contentView.setTextColor(SkinManager.getInstance().colors[3].iValue);
		forumView.setTextColor(SkinManager.getInstance().colors[3].iValue);
		timeView.setTextColor(SkinManager.getInstance().colors[3].iValue);
		super.applyLayout();
	}

	@Override
	public final boolean handleClick(View view)
	{
		return super.handleClick(view);
	}

	@Override
	public final void bind(Object data, int index)
	{
		super.bind(data, index);
		
		MbookBarBaseStyleItem o = (MbookBarBaseStyleItem)data;
		updateAlpha(o.iPosition);
		headTextView.setText(o.iHeadStr);
		// The label's border and text both use the item's own type colour rather than a palette
		// entry.
		headTextView.setBackgroundDrawable(createBorderDrawable(
				Color.TRANSPARENT, o.iTypeStrColor));
		headTextView.setTextColor(o.iTypeStrColor);
		titleView.setText(o.iTitle);
		// In search mode, the characters from iStartIndex up to iEndIndex take palette colour 4.
		// Both indices must lie within the title, or setSpan throws. SPAN_EXCLUSIVE_INCLUSIVE
		// makes the span grow if text is later inserted at its end.
		if( o.iSearchMode && StringUtils.isNotEmpty( o.iTitle) ){
			SpannableString sb = new SpannableString( o.iTitle);
			sb.setSpan( new ForegroundColorSpan( SkinManager.getInstance().colors[4].iValue)
					, o.iStartIndex, o.iEndIndex,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			titleView.setText(sb);
		}else{
			titleView.setText( o.iTitle);
		}
		// Items of type 2 have no content line; GONE removes it from the layout, so the forum row
		// moves up.
		if( o.iType != 2 ){
			contentView.setRichText(o.iContent);
			contentView.setVisibility(AlignedTextView.VISIBLE);
		}else{
			contentView.setVisibility(AlignedTextView.GONE);
		}
		forumView.setText(o.iForumName);
		// Creation time is shown relative to the current time through formatTimeAgo.
		timeView.setText( AppUtils.formatTimeAgo(o.iCreateTime));
	}
}
