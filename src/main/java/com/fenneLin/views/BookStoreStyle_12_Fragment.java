/*
 * Fills a book-store list row from a BookMeta.MBookStoreStyle, combining style 0's category button
 * with the thumbnail and badge of styles 10 and 11. bind sets the text and images, plus the
 * button's label, colours and clickability from dynamicField and dynamicFieldType. handleClick
 * reads the bound data again and opens the category detail screen with the categoryId and label
 * only for a type 4 entry with a positive id. applyLayout sets the skin colours, the author
 * separator and the badge drawable.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.util.StringUtils;
import com.fenneLin.activityComm.Cmcc_BsCategoryDetail;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookStoreStyle_12_Fragment extends BookStoreStyleBaseFragment {

	public BookStoreStyle_12_Fragment(Context context) {
		super(context);
	}

	public BookStoreStyle_12_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyle_12_Fragment(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private AutoNightImageView cover, thumbnail;
	private AutoNightTextView title;
	private AutoNightTextView author;
	private AutoNightTextView desc;
	private TextView badge;
	private AlignedTextView summary;
	/**
	 * Found under the action button id and registered with this row as its click listener, so its
	 * clicks reach handleClick.
	 */
	private AutoNightTextView categoryButton;
	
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
		categoryButton = (AutoNightTextView) findViewById(R.id.bsstyle_0_actionbutton);
		categoryButton.setOnClickListener(this);
		badge = (TextView) findViewById(R.id.bsstyle_0_badge);
		super.initViews();
	}

	@Override
	public final void bind(Object data, int position) {
		super.bind(data, position);
		BookMeta.MBookStoreStyle bookdata = (BookMeta.MBookStoreStyle)data;
		applyBackgroundAlpha(bookdata.dividerType);
		// displayName is preferred to name and longSubTitle to intro, the reverse of style 0's
		// title choice.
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
		if(StringUtils.isNotEmpty(bookdata.dynamicField)) {
			categoryButton.setText(bookdata.dynamicField);
			// Only the type 4 branch makes the category label clickable, when the id is positive.
			// Type 6 and type 4 also differ in their colour slots.
			if(bookdata.dynamicFieldType==6) {
				categoryButton.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
				categoryButton.setClickable(false);
			} else if(bookdata.dynamicFieldType==4) {
				categoryButton.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[10]);
				// Clickable only when categoryId is positive, matching the test in handleClick. A
				// type 4 entry with id 0 shows the label but does not take taps.
				categoryButton.setClickable(bookdata.categoryId>0);
			} else {
				categoryButton.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
				categoryButton.setClickable(false);
			}
		} else {
			categoryButton.setText("");
		}
		// The cover prefers a non-empty bigCoverUrl over coverUrl, and the URL goes on tag_first
		// before displayAsync is called.
		if(bookdata.bigCoverUrl!=null && bookdata.bigCoverUrl.length()>0)
			cover.setTag(R.id.tag_first, bookdata.bigCoverUrl);
		else
			cover.setTag(R.id.tag_first, bookdata.coverUrl);
		ImageCache.getInstance().displayAsync(cover, new Object[]{});
		
        if(StringUtils.isNotEmpty(bookdata.thumbnailUrl)) {
        	thumbnail.setVisibility(View.VISIBLE);
			thumbnail.setTag(R.id.tag_first, bookdata.thumbnailUrl);
			// The thumbnail also carries 320 under tag_nine, set together with its URL before
			// loading; the cover gets no such tag.
			thumbnail.setTag(R.id.tag_nine, 320);
        	ImageCache.getInstance().displayAsync(thumbnail, new Object[]{});
        } else {
        	thumbnail.setVisibility(View.INVISIBLE);
        }
        if(StringUtils.isNotEmpty(bookdata.mark)) {
        	badge.setVisibility(View.VISIBLE);
        	badge.setText(bookdata.mark);
        } else {
        	badge.setVisibility(View.INVISIBLE);
        }
	}

	@Override
	public final boolean handleClick(View v) {
		// Type and id are checked again on the bound data. A click for any other type, or for a
		// non-positive id, falls through to the base class.
		if(v==categoryButton) {
			BookMeta.MBookStoreStyle bookdata = (BookMeta.MBookStoreStyle)data;
			if(bookdata.dynamicFieldType==4&&bookdata.categoryId>0) {
				Intent intent = new Intent(getContext(), Cmcc_BsCategoryDetail.class);
				// The screen receives the id under key_category_subject_id and the button's label,
				// dynamicField, under key_category_name.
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
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.idrawable_border_leftbottom_nomargin_shape, new int[]{0}));
		cover.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_stroke_shape, new int[]{}));
		title.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		author.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		desc.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		summary.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		GradientDrawable sep = new GradientDrawable();
		sep.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 80));
		// A bar 1 dp wide and as tall as the author text size minus 2 dp, set as the author's
		// right-side drawable. For example, a 36 px text size with 2 dp = 6 px gives a 30 px bar.
		sep.setSize(AppUtils.dpToPx(1.0F), (int)author.getTextSize()-AppUtils.dpToPx(2.0F));
        author.setCompoundDrawablesWithIntrinsicBounds(null, null, sep, null);
        badge.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.vector_bookmark, SkinManager.getInstance().colors[13].iValue));
        badge.setTextColor(SkinManager.getInstance().colors[5].iValue);
		super.applyLayout();
	}

}
