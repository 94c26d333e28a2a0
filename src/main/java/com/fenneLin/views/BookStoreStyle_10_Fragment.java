/*
 * Fills a book-store list row from a BookMeta.MBookStoreStyle with a cover, an optional thumbnail,
 * an optional badge and up to three keyword tags. initViews finds the views and registers this row
 * as the click listener of each tag. bind fills each item's views and shows or hides them, and
 * applyLayout applies the skin colours and drawables. Clicking a tag opens the search result
 * screen with that tag's text under default_intent_key, and any other click goes to the base
 * class.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.util.StringUtils;
import com.fenneLin.activityComm.Cmcc_BsSearchResult;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookStoreStyle_10_Fragment extends BookStoreStyleBaseFragment {

	public BookStoreStyle_10_Fragment(Context context) {
		super(context);
	}

	public BookStoreStyle_10_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BookStoreStyle_10_Fragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    private AutoNightImageView cover;
	private AutoNightTextView title;
	private AutoNightTextView author;
	private AutoNightTextView desc;
	private AutoNightImageView thumbnail;
	private AlignedTextView summary;
	/**
	 * Fixed at three tags and two separators. bind matches separators[i] against tagButtons[i+1],
	 * so the separator array must stay exactly one shorter than the tag array.
	 */
	private AutoNightTextView[] tagButtons = new AutoNightTextView[3];
	private View[] separators = new View[2];
	private TextView badge;
	
	@Override
	public final void initViews() {
		cover = (AutoNightImageView) findViewById(R.id.bsstyle_0_cover);
		title = (AutoNightTextView) findViewById(R.id.bsstyle_0_title);
		thumbnail = (AutoNightImageView) findViewById(R.id.bsstyle_0_thumbnail);
		author = (AutoNightTextView) findViewById(R.id.bsstyle_0_author);
		desc = (AutoNightTextView) findViewById(R.id.bsstyle_0_desc);
		summary = (AlignedTextView) findViewById(R.id.bsstyle_0_summary);
		summary.setLineSpacing(AppUtils.dpToPx(2.0F));
		summary.setParaSpacing(0);
		
		tagButtons[0] = (AutoNightTextView) findViewById(R.id.bsstyle_0_tag1);
		tagButtons[0].setOnClickListener(this);
		tagButtons[1] = (AutoNightTextView) findViewById(R.id.bsstyle_0_tag2);
		tagButtons[1].setOnClickListener(this);
		tagButtons[2] = (AutoNightTextView) findViewById(R.id.bsstyle_0_tag3);
		tagButtons[2].setOnClickListener(this);
		separators[0] = findViewById(R.id.bsstyle_0_sep1);
		separators[1] = findViewById(R.id.bsstyle_0_sep2);
		badge = (TextView) findViewById(R.id.bsstyle_0_badge);
		
		super.initViews();
	}

	@Override
	public final void bind(Object data, int position) {
		super.bind(data, position);
		BookMeta.MBookStoreStyle bookdata = (BookMeta.MBookStoreStyle)data;
		applyBackgroundAlpha(bookdata.dividerType);
		// Unlike style 0, displayName wins over name here, and longSubTitle likewise wins over
		// intro for the summary.
		if(StringUtils.isNotEmpty(bookdata.displayName))
			title.setText(bookdata.displayName);
		else
			title.setText(bookdata.name);
		author.setText(bookdata.author);
		desc.setText(bookdata.subTitle);
        if(StringUtils.isNotEmpty(bookdata.longSubTitle))
        	summary.setRichText(bookdata.longSubTitle);
        else
        	summary.setRichText(bookdata.intro);
        if(StringUtils.isNotEmpty(bookdata.mark)) {
        	badge.setVisibility(View.VISIBLE);
        	badge.setText(bookdata.mark);
        } else {
        	// INVISIBLE rather than GONE keeps the badge's space in the layout when there is no
        	// mark.
        	badge.setVisibility(View.INVISIBLE);
        }
        
        if(bookdata.bigCoverUrl!=null && bookdata.bigCoverUrl.length()>0)
			cover.setTag(R.id.tag_first, bookdata.bigCoverUrl);
		else
			cover.setTag(R.id.tag_first, bookdata.coverUrl);
		ImageCache.getInstance().displayAsync(cover, new Object[]{});
		
		// When tags is empty, the buttons and separators are hidden.
		if(StringUtils.isNotEmpty(bookdata.keywords)) {
			// Keywords are split on runs of whitespace. Tags beyond the number of fields become
			// GONE, and fields beyond the third are dropped. A leading space yields an empty first
			// field, which shows as a visible blank tag.
			String[] fields = bookdata.keywords.split("\\s+");
			for(int i=0;i<tagButtons.length;i++) {
				if(i<fields.length) {
					tagButtons[i].setVisibility(View.VISIBLE);
					tagButtons[i].setText(fields[i]);
				} else {
					tagButtons[i].setVisibility(View.GONE);
				}
			}
			// each separator follows the visibility of the tag after it
			for(int i=0;i<separators.length;i++) {
				// With the keywords "romance fantasy", tags 0 and 1 show and tag 2 is GONE, so
				// separator 0 shows and separator 1 is GONE. A single keyword hides both
				// separators.
				separators[i].setVisibility(tagButtons[i+1].getVisibility());
			}
		} else {
			for(int i=0;i<tagButtons.length;i++)
				tagButtons[i].setVisibility(View.GONE);
			for(int i=0;i<separators.length;i++)
				separators[i].setVisibility(View.GONE);
		}
		
        // When thumbnailUrl is empty the thumbnail is hidden with INVISIBLE. When it is set, the
        // view gets 320 on tag_nine in addition to its URL on tag_first before it is loaded.
        if(StringUtils.isNotEmpty(bookdata.thumbnailUrl)) {
        	thumbnail.setVisibility(View.VISIBLE);
			thumbnail.setTag(R.id.tag_first, bookdata.thumbnailUrl);
			thumbnail.setTag(R.id.tag_nine, 320);
        	ImageCache.getInstance().displayAsync(thumbnail, new Object[]{});
        } else {
        	thumbnail.setVisibility(View.INVISIBLE);
        }
	}

	@Override
	public final boolean handleClick(View v) {
		// Starts true so that each tag branch reports the click as handled; only the fallback
		// takes its answer from the base class.
		boolean handled = true;
		if(v==tagButtons[0]) {
			Bundle bundle = new Bundle();
			// The tag's current text, set by the latest bind, becomes the default_intent_key
			// string for the search result screen.
			bundle.putString("default_intent_key", (String)tagButtons[0].getText());
			ActivityStack.getInstance().startTopActivityOfClass(Cmcc_BsSearchResult.class, bundle);
		} else if(v==tagButtons[1]) {
			Bundle bundle = new Bundle();
			bundle.putString("default_intent_key", (String)tagButtons[1].getText());
			ActivityStack.getInstance().startTopActivityOfClass(Cmcc_BsSearchResult.class, bundle);
		} else if(v==tagButtons[2]) {
			Bundle bundle = new Bundle();
			bundle.putString("default_intent_key", (String)tagButtons[2].getText());
			ActivityStack.getInstance().startTopActivityOfClass(Cmcc_BsSearchResult.class, bundle);
		} else {
			handled = super.handleClick(v);
		}
		return handled;
	}

	@Override
	public final void applyLayout() {
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.idrawable_border_leftbottom_nomargin_shape, new int[]{0}));
		cover.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_stroke_shape, new int[]{}));
		title.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		author.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		desc.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		summary.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		for(int i=0;i<tagButtons.length;i++)
			tagButtons[i].setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		GradientDrawable sep = new GradientDrawable();
		sep.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 80));
		sep.setSize(AppUtils.dpToPx(1.0F), (int)author.getTextSize()-AppUtils.dpToPx(2.0F));
        author.setCompoundDrawablesWithIntrinsicBounds(null, null, sep, null);
        // The badge background is a bookmark vector tinted with skin colour 13, and its text uses
        // colour 5. Both are plain ints, so unlike the AutoNight views they take no separate night
        // colour here.
        badge.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.vector_bookmark, SkinManager.getInstance().colors[13].iValue));
        badge.setTextColor(SkinManager.getInstance().colors[5].iValue);
		super.applyLayout();
	}

}
