/*
 * Renders one list row for a shared book: the thread title, the creator or forum name, the reply
 * count, a level icon and an optional card that describes the shared book. initViews caches the
 * child views, applyLayout colours them from the SkinManager day and night palettes, and bind
 * fills them from an MbookBarStyle_3Item. The card's icon, author and size lines, expiry text and
 * cover all come from fields of the nested MBookBarShareItem. When that item is null the card is
 * hidden and none of those views are touched.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta.MBookBarShareItem;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_3Item;
import com.fenneLin.config.Config;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

public class BookBarStyle_21_Fragment extends BookBarStyleBaseFragment
{
	public BookBarStyle_21_Fragment(Context con) {
		super(con);
	}

	public BookBarStyle_21_Fragment(Context con, AttributeSet as)
	{
		super(con,as);
	}

	public BookBarStyle_21_Fragment(Context con, AttributeSet as,int arg0)
	{
		super(con,as,arg0);
	}
	
	/**
	 * These children are found by id in initViews and are null until then. applyLayout and bind
	 * both dereference them, so initViews must run before either.
	 */
	AutoNightTextView titleView, creatorView,commentCountView,bookNameView,sizeView,authorView;
	LinearLayout bookInfoLayout;
	AutoNightImageView levelImage,coverImage,iconImage;
	AlignedTextView expireView;
	View actionArea,bookInfoContainer;
	@Override
	public final void initViews() {
		titleView=(AutoNightTextView)findViewById(R.id.bbsThreadTitle);
		creatorView=(AutoNightTextView)findViewById(R.id.creator_name_view);
		commentCountView =(AutoNightTextView)findViewById(R.id.images_and_comments_view);
		bookInfoLayout=(LinearLayout)findViewById(R.id.bookInfoLayout);
		levelImage=(AutoNightImageView)findViewById(R.id.level_image);
		bookNameView=(AutoNightTextView)findViewById(R.id.book_name_view);
		authorView=(AutoNightTextView)findViewById(R.id.author_view);
		sizeView=(AutoNightTextView)findViewById(R.id.size_view);
		iconImage=(AutoNightImageView)findViewById(R.id.iconImage);
		coverImage=(AutoNightImageView)findViewById(R.id.bookCoverImage);
		expireView=(AlignedTextView)findViewById(R.id.expire_view);
		actionArea =findViewById(R.id.action_area);
		bookInfoContainer =findViewById(R.id.bookInfoContainer);
		super.initViews();
	}

	@Override
	public final void applyLayout() {
		// Each themed text view gets a day and night colour pair: palette index 2 for the title
		// and book name, and index 3 for the secondary lines.
		this.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.book_bar_selector, new int[]{0}));
		titleView.setColors(SkinManager.getInstance().colors[2], 
				SkinManager.getInstance().nightColors[2]);
		creatorView.setColors(SkinManager.getInstance().colors[3],
				SkinManager.getInstance().nightColors[3]);
		commentCountView.setColors(SkinManager.getInstance().colors[3],
				SkinManager.getInstance().nightColors[3]);
		// The book card gets a transparent rounded rectangle that carries the skin's shadow
		// colour.
		bookInfoContainer.setBackgroundDrawable(SkinManager.createRoundRect(
				Color.TRANSPARENT, new Object[]{SkinManager.getShadowColor()}));
		authorView.setColors(SkinManager.getInstance().colors[3],
				SkinManager.getInstance().nightColors[3]);
		sizeView.setColors(SkinManager.getInstance().colors[3],
				SkinManager.getInstance().nightColors[3]);
		expireView.setColors(SkinManager.getInstance().colors[3],
				SkinManager.getInstance().nightColors[3]);
		bookNameView.setColors(SkinManager.getInstance().colors[2], 
				SkinManager.getInstance().nightColors[2]);
		coverImage.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.loadingbg, new int[]{Color.TRANSPARENT}));
		super.applyLayout();
	}

	@Override
	public final boolean handleClick(View view)
	{
		return super.handleClick(view);
	}

	@Override
	protected final void applyPadding() {
		int px5 = AppUtils.dpToPx(0);
		int px10 = AppUtils.dpToPx(0);
		setPadding(px5 ,px10,px5,px10);
	}
	
	@Override
	public final void bind(Object data, int index)
	{
		super.bind(data, index);
		// Any other item type makes this cast throw ClassCastException.
		MbookBarStyle_3Item o = (MbookBarStyle_3Item)data;
		titleView.setText(o.iTitle);
		creatorView.setText(o.iCreaterName);
		commentCountView.setText(o.iCommentCount+"回复");
		Drawable d = BookBarAdapter.getTypeDrawable(o.iLevel);
		levelImage.setBackgroundDrawable(d);
		
		// Type 0 replaces the creator name written above with the forum name. Type 1 writes the
		// creator name again, and any other value leaves it as it is.
		if (o.iCreaterType == 0 ){
			creatorView.setText(o.iForumName);
		}else if ( o.iCreaterType== 1 ) {
			creatorView.setText(o.iCreaterName);
		}
		// Without book info the card is hidden and bind stops here, so the card's views keep
		// whatever the previous item put in them while they are not shown.
		if( o.iBookInfo == null){
			bookInfoContainer.setVisibility(View.GONE);
			return ;
		}
		
		bookInfoContainer.setVisibility(View.VISIBLE);
		final MBookBarShareItem bookInfo = o.iBookInfo;
		// A nonzero store flag takes priority over a cloud link, and both branches need iType 1.
		// In every other case the icon keeps its space in the layout but is invisible, and the
		// action area stops taking clicks.
		if (bookInfo.iBookStore != 0 && bookInfo.iType == 1) {
			iconImage.setImageDrawable(SkinManager.getThemeDrawable(
					R.drawable.cloudredownload, new int[0]));
			iconImage.setVisibility(View.VISIBLE);
		} else if ((!StringUtils.isEmpty(bookInfo.iCloudLink))
				&& bookInfo.iType == 1) {
			iconImage.setImageDrawable(SkinManager.getThemeDrawable(
					R.drawable.cloudsuccess, new int[0]));
			iconImage.setVisibility(View.VISIBLE);
		} else {
			iconImage.setImageDrawable(SkinManager.getThemeDrawable(
					R.drawable.cloudsuccess, new int[0]));
			iconImage.setVisibility(View.INVISIBLE);
			actionArea.setClickable(false);
		}
		bookNameView.setText(bookInfo.iBookName);
		// Both lines start visible; the blocks below hide whichever one the item has no data for.
		authorView.setVisibility(View.VISIBLE);
		sizeView.setVisibility(View.VISIBLE);
		// The divider is added only when the author and the size share the row. Otherwise the size
		// view loses its drawable and padding and is removed from the layout.
		if ((!StringUtils.isEmpty(bookInfo.iAuthor))
				&& bookInfo.iFileSize > 0) {
			// thin vertical divider in front of the size text
            GradientDrawable divider = new GradientDrawable();
			// Night mode is read at bind time, so the divider takes the colour for the mode in
			// force when the item was bound. The alpha argument is 100 at night and 80 by day.
			if ( Config.ReaderSec.iNightmode )
				divider.setColor(AppUtils.adjustAlpha(
				SkinManager.getInstance().nightColors[3].iValue,
				100));
			else 
				divider.setColor(AppUtils.adjustAlpha(
					SkinManager.getInstance().colors[3].iValue,
					80));
			int wid = 1;
			// Height is the text size in pixels less 2 dp. For example, a 42 px text size at
			// density 3 gives 42 - 6 = 36 px tall, and the width of 1 dp gives 3 px.
			int hi = (int) ( sizeView.getTextSize()- AppUtils.dpToPx(2));
			divider.setSize( AppUtils.dpToPx(wid),hi);
			sizeView.setCompoundDrawablesWithIntrinsicBounds( divider,null,null,null );
			sizeView.setCompoundDrawablePadding(AppUtils.dpToPx(12));
		}else{
			sizeView.setCompoundDrawablesWithIntrinsicBounds( null,null,null,null );
			sizeView.setCompoundDrawablePadding(AppUtils.dpToPx(0));
			sizeView.setVisibility(View.GONE);
		}
		
		
		// The four branches cover every mix of empty or non-empty author and positive or
		// non-positive size. When only the size exists, it is written into authorView, so it shows
		// on the first line and sizeView stays gone.
		if (StringUtils.isEmpty(bookInfo.iAuthor)
				&& bookInfo.iFileSize <= 0) {
			authorView.setVisibility(View.GONE);
			sizeView.setVisibility(View.GONE);
		} else if (( !StringUtils.isEmpty(bookInfo.iAuthor)
				&& bookInfo.iFileSize <= 0) ) {
			authorView.setText("作者: " + bookInfo.iAuthor);
			authorView.setVisibility(View.VISIBLE);
			sizeView.setVisibility(View.GONE);
		} else if ( StringUtils.isEmpty(bookInfo.iAuthor)
				&& bookInfo.iFileSize > 0) {
			// Sizes above 1048576 are shown in megabytes with one decimal, and everything else in
			// kilobytes. For example, 2097152 gives 2.0 M, exactly 1048576 gives 1024.0 k, and
			// 512000 gives 500.0 k.
			if (bookInfo.iFileSize > 1024 * 1024) {
				authorView.setText(String.format(
						"大小: %.1f M",
						bookInfo.iFileSize / 1024 / 1024.0f));
			} else {
				authorView.setText(String.format("大小: %.1f k",
						bookInfo.iFileSize / 1024.0f));
			}
			authorView.setVisibility(View.VISIBLE);
			sizeView.setVisibility(View.GONE);
		} else if (  ( !StringUtils.isEmpty(bookInfo.iAuthor)
				&& bookInfo.iFileSize > 0)  ){
			authorView.setText("作者: " + bookInfo.iAuthor);
			if (bookInfo.iFileSize > 1024 * 1024) {
				sizeView.setText(String.format(
						"大小: %.1f M",
						bookInfo.iFileSize / 1024 / 1024.0f));
			} else {
				sizeView.setText(String.format("大小: %.1f k",
						bookInfo.iFileSize / 1024.0f));
			}
			authorView.setVisibility(View.VISIBLE);
			sizeView.setVisibility(View.VISIBLE);
		}
		
		// A zero or negative end time counts as no limit. If the formatted time equals the expired
		// label, the icon is hidden and the action area is disabled, the same as in the
		// unavailable case above.
		if (bookInfo.iShareEndTime > 0) {
			String endTime = AppUtils
					.formatValidUntil(bookInfo.iShareEndTime);
			expireView.setRichText(endTime);
			if (endTime.equals("已过期")) {
				iconImage.setVisibility(View.INVISIBLE);
				actionArea.setClickable(false);
			}
		} else {
			expireView.setRichText("长期有效");
		}
		
		// displayAsync receives only the view and an empty argument array. The two tags set here
		// are therefore the only per-item data attached to the request.
		if (bookInfo.iCover != null && bookInfo.iCover.length() > 0) {
			coverImage.setNightModeEnabled(true);
			coverImage.setTag(R.id.tag_first, bookInfo.iCover);
			coverImage.setTag(R.id.tag_second,
					MyApplication.featureFlag );
			ImageCache.getInstance().displayAsync(coverImage, new Object[0]);
		} else {
			// Without a cover, an icon for the file type, looked up from the format's extension,
			// is shown and night-mode tinting is turned off.
			int fileType = FileUtils.getFileTypeByExtension( bookInfo.iFormat ) ;
			coverImage.setNightModeEnabled(false);
			coverImage.setImageDrawable(SkinManager
					.getTypeIcon(fileType, 5));
		}
	}
}
