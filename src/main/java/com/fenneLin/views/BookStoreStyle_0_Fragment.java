/*
 * Fills one book-store list row from a BookMeta.MBookStoreStyle. initViews looks up the cover, the
 * text views and the action button once, and registers this row as the button's click listener.
 * For each position, bind copies the titles, text and cover URL into those views, and applyLayout
 * sets the skin colours and drawables. The action button's text, colour slots and clickability
 * come from dynamicField and dynamicFieldType. handleClick reads the bound data again, and only a
 * type 4 entry with a positive categoryId opens the category detail screen with that id and label.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.util.StringUtils;
import com.fenneLin.activityComm.Cmcc_BsCategoryDetail;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

/**
 * One row layout for a book-store list. bind() fills it from a BookMeta.MBookStoreStyle, and the
 * action button may open a category detail screen.
 */
public class BookStoreStyle_0_Fragment extends BookStoreStyleBaseFragment {

	public BookStoreStyle_0_Fragment(Context context) {
		super(context);
	}

	public BookStoreStyle_0_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyle_0_Fragment(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * initViews looks these up once, and bind, handleClick and applyLayout then reuse them for
	 * every item bound to this row.
	 */
	private AutoNightImageView cover;
	private AutoNightTextView title;
	private AutoNightTextView author;
	private AutoNightTextView desc;
	private AlignedTextView summary;
	private AutoNightTextView actionButton;
	
	@Override
	public final void initViews() {
		cover = (AutoNightImageView) findViewById(R.id.bsstyle_0_cover);
		title = (AutoNightTextView) findViewById(R.id.bsstyle_0_title);
		author = (AutoNightTextView) findViewById(R.id.bsstyle_0_author);
		desc = (AutoNightTextView) findViewById(R.id.bsstyle_0_desc);
		summary = (AlignedTextView) findViewById(R.id.bsstyle_0_summary);
		summary.setLineSpacing(AppUtils.dpToPx(2.0F));
		summary.setParaSpacing(0);
		actionButton = (AutoNightTextView) findViewById(R.id.bsstyle_0_actionbutton);
		// Clicks on the button come back to this row, where handleClick decides whether to open a
		// screen or hand the click to the base class.
		actionButton.setOnClickListener(this);
		super.initViews();
	}

	@Override
	public final void bind(Object data, int position) {
		super.bind(data, position);
		BookMeta.MBookStoreStyle bookdata = (BookMeta.MBookStoreStyle)data;
		applyBackgroundAlpha(bookdata.dividerType);
		// Here name wins over displayName, and displayName is shown only when name fails the
		// isNotEmpty check; styles 10, 11 and 12 use the opposite order.
		if(StringUtils.isNotEmpty(bookdata.name))
			title.setText(bookdata.name);
		else
			title.setText(bookdata.displayName);
		author.setText(bookdata.author);
		desc.setText(bookdata.subTitle);
		summary.setRichText(bookdata.intro);
		if(StringUtils.isNotEmpty(bookdata.dynamicField)) {
			actionButton.setText(bookdata.dynamicField);
			// Type 6 and the default case use different colour slots and leave the button
			// unclickable. Only type 4 makes it clickable, even when categoryId is zero, and
			// handleClick then passes that click to the base class.
			if(bookdata.dynamicFieldType==6) {
				actionButton.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
				actionButton.setClickable(false);
			} else if(bookdata.dynamicFieldType==4) {
				actionButton.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);
				actionButton.setClickable(true);
			} else {
				actionButton.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
				actionButton.setClickable(false);
			}
		} else {
			actionButton.setText("");
		}
		// A non-empty bigCoverUrl is preferred over coverUrl. The chosen URL goes on the cover's
		// tag_first tag before displayAsync is called with only the view and an empty array.
		if(bookdata.bigCoverUrl!=null && bookdata.bigCoverUrl.length()>0)
			cover.setTag(R.id.tag_first, bookdata.bigCoverUrl);
		else
			cover.setTag(R.id.tag_first, bookdata.coverUrl);
		ImageCache.getInstance().displayAsync(cover, new Object[]{});
	}

	@Override
	public final boolean handleClick(View v) {
		if(v==actionButton) {
			// Casts the inherited data field, so this relies on bind having been given an
			// MBookStoreStyle.
			BookMeta.MBookStoreStyle bookdata = (BookMeta.MBookStoreStyle)data;
			if(bookdata.dynamicFieldType==4&&bookdata.categoryId>0) {
				Intent intent = new Intent(getContext(), Cmcc_BsCategoryDetail.class);
				intent.putExtra("key_category_subject_id", bookdata.categoryId);
				intent.putExtra("key_category_name", bookdata.dynamicField);
				ActivityStack.getInstance().startTopActivity(intent);
				return true;
			}
		}
		return super.handleClick(v);
	}

	@Override
	public final void applyLayout() {
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.idrawable_border_leftbottom_nomargin_shape, new int[]{0, 0}));
		cover.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_stroke_shape, new int[]{}));
		title.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		author.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		desc.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		summary.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		GradientDrawable sep = new GradientDrawable();
		sep.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 80));
		// The separator drawn to the right of the author text is 1 dp wide and as tall as the
		// author text size minus 2 dp. With a 42 px text size and 2 dp = 6 px, it is 36 px high.
		sep.setSize(AppUtils.dpToPx(1.0F), (int)author.getTextSize()-AppUtils.dpToPx(2.0F));
        author.setCompoundDrawablesWithIntrinsicBounds(null, null, sep, null);
		super.applyLayout();
	}

}
