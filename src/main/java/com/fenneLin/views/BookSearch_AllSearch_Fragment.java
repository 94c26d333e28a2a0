/*
 * Renders one search result row: cover, title, author, up to four keyword tags, description,
 * subtitle text and source name, with matched parts drawn in a highlight colour. initViews binds
 * the child views, bind copies one search item into them, applyLayout applies the theme colours
 * and backgrounds, and handleClick opens the book's detail screen. Highlighting is driven by the
 * item's sortOptions array, whose first three entries describe the title, author and tag matches
 * in that order.
 */
package com.fenneLin.views;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookSortOption;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

public class BookSearch_AllSearch_Fragment extends BookBarStyleBaseFragment
{
	private AutoNightImageView coverView;
	private AutoNightTextView titleView;
	private AutoNightTextView authorView;
	private AlignedTextView descView;
	/**
	 * Four fixed slots for keyword tags, filled in keyword order; bind hides any slot that no
	 * keyword fills.
	 */
	private AutoNightTextView[] tagViews = new AutoNightTextView[4];
	private AutoNightTextView latestView;
	private AutoNightTextView sourceView;

	public BookSearch_AllSearch_Fragment(Context ctx)
	{
		super(ctx);
	}
	
	public BookSearch_AllSearch_Fragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public BookSearch_AllSearch_Fragment(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public final void initViews()
	{
		coverView = (AutoNightImageView) findViewById(R.id.bigcover);
		titleView = (AutoNightTextView) findViewById(R.id.title);
		latestView = (AutoNightTextView) findViewById(R.id.topic);
		authorView = (AutoNightTextView) findViewById(R.id.author);
		descView = (AlignedTextView) findViewById(R.id.desc);
		tagViews[0] = (AutoNightTextView) findViewById(R.id.tag0);
		tagViews[1] = (AutoNightTextView) findViewById(R.id.tag1);
		tagViews[2] = (AutoNightTextView) findViewById(R.id.tag2);
		tagViews[3] = (AutoNightTextView) findViewById(R.id.tag3);
		sourceView = (AutoNightTextView) findViewById(R.id.source);
		super.initViews();
	}
	
	@Override
	public final void bind(Object item, int position)
	{
		super.bind(item, position);
		BookMeta.MBookSearchItem itemInfo = (BookMeta.MBookSearchItem) item;
		AutoNightImageView cover = coverView;
		// The big cover URL is used when it is non-empty, otherwise the normal cover URL; it is
		// stored on the view under tag_first before the view is handed to ImageCache.
		if (itemInfo.bigCoverUrl!= null && itemInfo.bigCoverUrl.length() > 0)
			cover.setTag(R.id.tag_first, itemInfo.bigCoverUrl);
		else
			cover.setTag(R.id.tag_first, itemInfo.coverUrl);
		ImageCache.getInstance().displayAsync(cover, new Object[0]);
		if(StringUtils.isNotEmpty(itemInfo.subTitle))
			latestView.setText(itemInfo.subTitle);
		else
			latestView.setText("");
		BookSortOption[] sortOptions = itemInfo.sortOptions;
		// sortOptions is read at fixed indexes 0 to 2, so it must hold at least three entries; a
		// null entry turns off that highlight.
		BookSortOption sort = sortOptions[0];
		if(StringUtils.isNotEmpty(itemInfo.highlightName))
		{
			// A title match is marked by page 1; pageSize and total are then the start and end of
			// the coloured span, so 2 and 5 colour characters 2 to 4 of highlightName.
			if (sort != null && sort.page == 1)
			{
				SpannableString hightlightTitle = new SpannableString(itemInfo.highlightName);
				hightlightTitle.setSpan(new ForegroundColorSpan(SkinManager.getInstance().colors[4].iValue), sort.pageSize, sort.total, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				titleView.setText(hightlightTitle);
			}
			else
				titleView.setText(itemInfo.highlightName);
		}
		else
			titleView.setText(itemInfo.name);
		// The second entry marks an author match with page 2, and its span is applied directly to
		// the author string.
		sort = sortOptions[1];
		if (sort != null && sort.page == 2)
		{
			SpannableString hightlightAuthor = new SpannableString(itemInfo.author);
			hightlightAuthor.setSpan(new ForegroundColorSpan(SkinManager.getInstance().colors[4].iValue), sort.pageSize, sort.total, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			authorView.setText(hightlightAuthor);
		}
		else
			authorView.setText(itemInfo.author);
		sort = sortOptions[2];
		if(StringUtils.isNotEmpty(itemInfo.keywords))
		{
			// Keywords are split on runs of whitespace, and when the third entry has page 3, its
			// sortMode gives the index of the matching tag.
			String[] tagsString = itemInfo.keywords.split("\\s+");
			int highLightIndex = -1;
			if (sort != null && sort.page == 3)
				highLightIndex = sort.sortMode;
			// a highlighted tag beyond the visible slots is moved to the first slot
			if(highLightIndex>3)
			{
				// Example: keywords "a b c d e f" with sortMode 5 show f, b, c, d, with f
				// highlighted in the first slot.
				tagsString[0]=tagsString[highLightIndex];
				highLightIndex=0;
			}
			for (int i = 0; i < tagViews.length; i++)
			{
				// With fewer than four keywords the later slots are set to gone; only the
				// highlighted slot takes colour 10, and the others take colour 3.
				if (i < tagsString.length)
				{
					tagViews[i].setVisibility(View.VISIBLE);
					tagViews[i].setText(tagsString[i]);
					if (i == highLightIndex)
						tagViews[i].setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);
					else
						tagViews[i].setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
				}
				else
					tagViews[i].setVisibility(View.GONE);
			}
		}
		else
		{
			for (int i = 0; i < tagViews.length; i++)
			{
				tagViews[i].setVisibility(View.GONE);
			}
		}
		// A highlighted description, when present, replaces the plain intro.
		if(StringUtils.isNotEmpty(itemInfo.highlightDesc))
			descView.setRichText(itemInfo.highlightDesc);
		else
			descView.setRichText(itemInfo.intro);
		// The source name gets a trailing separator before it is shown; when there is no name, the
		// view is emptied.
		if(StringUtils.isNotEmpty(itemInfo.sourceName))
			sourceView.setText(itemInfo.sourceName + " | ");
		else
			sourceView.setText("");
	}

	@Override
	public final boolean handleClick(View view)
	{
		// Only clicks on the row itself open the detail screen, passing the bound data as a parcel
		// under "bookinfo"; every click is reported as handled.
		if (view == this)
		{
			BookMeta.MBookSimpleInfo book = (BookMeta.MBookSimpleInfo) data;
			Bundle bundle = new Bundle();
			bundle.putParcelable("bookinfo", book);
			ActivityStack.getInstance().startTopActivityOfClass(Ydx_BsBookDetail_v2.class, bundle);
		}
		return true;
	}
	
	@Override
	public final void applyLayout()
	{
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.hzlist_cell_bg, new int[1]));
		coverView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.default_cover, new int[1]));
		titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		authorView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		descView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		latestView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		for (int i = 0; i < tagViews.length; i++)
		{
			int color;
			// Tag backgrounds are rounded rectangles in colour 3, passed through adjustAlpha with
			// 90 in night mode and 50 otherwise; the mode is read each time applyLayout runs.
			if(Config.ReaderSec.iNightmode)
				color=AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 90);
			else
				color=AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50);
			tagViews[i].setBackgroundDrawable(SkinManager.createRoundRect(color, new Object[0]));
		}
		sourceView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		super.applyLayout();
	}
}
