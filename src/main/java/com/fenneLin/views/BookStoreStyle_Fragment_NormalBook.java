/*
 * Shows a book card made of a cover, a title, a mark, an author, a rich-text intro and a tappable
 * category label. bind fills each field from the item and then starts the cover loading
 * asynchronously. A tap on the category opens the category detail screen, but only when the item
 * has a positive categoryId. applyLayout colours the views and adds a thin divider after the mark,
 * so it needs initViews to have run first.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.activityComm.Cmcc_BsCategoryDetail;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

public class BookStoreStyle_Fragment_NormalBook extends BookStoreStyleBaseFragment {

	private AutoNightImageView coverView;
	private AutoNightTextView titleView;
	private AutoNightTextView subtitleView;
	private AutoNightTextView authorView;
	private AutoNightTextView categoryView;
	private AlignedTextView descView;

	public BookStoreStyle_Fragment_NormalBook(Context context) { super(context); }
	public BookStoreStyle_Fragment_NormalBook(Context context, AttributeSet attrs) { super(context, attrs); }
	public BookStoreStyle_Fragment_NormalBook(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

	@Override public final void initViews() {
		coverView = (AutoNightImageView) findViewById(R.id.new_book_thumb);
		titleView = (AutoNightTextView) findViewById(R.id.new_book_name);
		subtitleView = (AutoNightTextView) findViewById(R.id.new_book_tag);
		authorView = (AutoNightTextView) findViewById(R.id.new_book_author);
		descView = (AlignedTextView) findViewById(R.id.new_book_BrifSummary);
		categoryView = (AutoNightTextView) findViewById(R.id.new_book_style);
		// Only the category label gets a click listener, which is why handleClick checks for it.
		categoryView.setOnClickListener(this);		
		super.initViews();
	}

	
	@Override public final void bind(Object value, int index) {
		super.bind(value, index);
		BookMeta.MBookStoreStyle data = (BookMeta.MBookStoreStyle)value;
		applyBackgroundAlpha(data.dividerType);
		// The title falls back to subTitle when name is empty.
		if (StringUtils.isNotEmpty(data.name)) {
			titleView.setText(data.name);
		}
		else {
			titleView.setText(data.subTitle);
		}
		subtitleView.setText(data.mark);
		authorView.setText(data.author);
		descView.setRichText(data.intro);
		categoryView.setText(data.dynamicField);
		// coverUrl is preferred. If it is null or has length 0, thumbUrl is used instead.
		if (data.coverUrl != null && data.coverUrl.length()>0) {
			// displayAsync is given only the view, so the URL has to be on the view's tag under
			// tag_first before the call.
			coverView.setTag(R.id.tag_first, data.coverUrl);
		}
		else {
			coverView.setTag(R.id.tag_first, data.thumbUrl);
		}
		ImageCache.getInstance().displayAsync(coverView);
		
	}
	
	@Override public final boolean handleClick(View view) {
		if (view == categoryView) {
			final BookMeta.MBookStoreStyle data = (BookMeta.MBookStoreStyle)this.data;
			// A categoryId of 0 or less makes the tap fall through to the parent's handling.
			if (data.categoryId > 0) {
				Intent intent = new Intent(getContext(), Cmcc_BsCategoryDetail.class);
				intent.putExtra("key_category_subject_id", data.categoryId);
				// The category name sent to the detail screen is the same dynamicField text that
				// the label shows.
				intent.putExtra("key_category_name", data.dynamicField);
				ActivityStack.getInstance().startTopActivity(intent);
				return true;
			}
		}
		return super.handleClick(view);
	}
	
	@Override public final void applyLayout() {
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.default_background, 0, 0));
		coverView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.default_thumb));
		titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		subtitleView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		authorView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		descView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		categoryView.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);
		// This builds a thin bar that sits as the right-hand drawable of the mark text, in palette
		// colour 3 with its alpha adjusted by 80.
		GradientDrawable d = new GradientDrawable();
		d.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 80));
		// The bar is 1dp wide and 2dp shorter than the mark's text size. For example, with a 40px
		// text size and 2dp equal to 4px, the bar is 36px tall.
		d.setSize(AppUtils.dpToPx(1), (int)subtitleView.getTextSize()-AppUtils.dpToPx(2));
		subtitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		super.applyLayout();
	}
	

}
