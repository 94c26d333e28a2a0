/*
 * Shows one book entry: cover, title, author, subtitle, rich-text intro, an index badge and an
 * optional action label. initViews binds the views and makes only the action label clickable. bind
 * fills them from one MBookStoreStyle and sets the action label's color and clickability from
 * dynamicFieldType. handleClick starts an activity for type 4 and otherwise defers to the base
 * class, and applyLayout applies skin colors and builds a separator drawn after the author.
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
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

public class BookStoreStyle_31_Fragment extends BookStoreStyleBaseFragment {

	public BookStoreStyle_31_Fragment(Context context) {
		super(context);
	}
	
	public BookStoreStyle_31_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BookStoreStyle_31_Fragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private AutoNightImageView coverImage;
	private AutoNightTextView titleView;
	private AutoNightTextView authorView;
	private AutoNightTextView descriptionView;
	private AlignedTextView summaryView;
	private AutoNightTextView indexView;
	private AutoNightTextView actionView;
	
	@Override
	public final void initViews()
	{
		coverImage = (AutoNightImageView)findViewById(R.id.idBookStoreStyle31Cover);
		titleView = (AutoNightTextView)findViewById(R.id.idBookStoreStyleTitle);
		authorView = (AutoNightTextView)findViewById(R.id.idBookStoreStyle31Author);
		descriptionView = (AutoNightTextView)findViewById(R.id.idBookStoreStyle31Desc);
		summaryView = (AlignedTextView)findViewById(R.id.idBookStoreStyleSummary);
		summaryView.setLineSpacing(AppUtils.dpToPx(2));
		summaryView.setParaSpacing(0);
		indexView = (AutoNightTextView)findViewById(R.id.idBookStoreStyle31Index);
		actionView = (AutoNightTextView)findViewById(R.id.idBookStoreStyle31Action);
		actionView.setOnClickListener(this);
		super.initViews();
	}
	
	@Override
	public final void bind(Object data, int position)
	{
		super.bind(data, position);
		MBookStoreStyle style = (MBookStoreStyle)data;
		applyBackgroundAlpha(style.dividerType);
		// groupIndex is zero-based and the badge shows it plus one, so groupIndex 0 reads "1".
		indexView.setText(String.valueOf(style.groupIndex+1));
		if(StringUtils.isNotEmpty(style.name))
			titleView.setText(style.name);
		else
			titleView.setText(style.name);
		authorView.setText(style.author);
		descriptionView.setText(style.subTitle);
		summaryView.setRichText(style.intro);
		if(StringUtils.isNotEmpty(style.dynamicField))
		{
			actionView.setText(style.dynamicField);
			// Color and clickability follow dynamicFieldType. Type 6 uses colors[4] and is not
			// clickable, type 4 uses colors[10] and is clickable, and any other type uses
			// colors[3] and is not clickable.
			if(style.dynamicFieldType==6)
			{
				actionView.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
				actionView.setClickable(false);
			}
			else if(style.dynamicFieldType==4)
			{
				actionView.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);
				actionView.setClickable(true);
			}
			else
			{
				actionView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
				actionView.setClickable(false);
			}
		}
		else
		{
			actionView.setText("");
		}
		// bigCoverUrl is preferred, and coverUrl is used when it is null or empty. The chosen URL
		// reaches ImageCache through the R.id.tag_first tag.
		if(style.bigCoverUrl!=null&&style.bigCoverUrl.length()>0)
			coverImage.setTag(R.id.tag_first, style.bigCoverUrl);
		else
			coverImage.setTag(R.id.tag_first, style.coverUrl);
		ImageCache.getInstance().displayAsync(coverImage, new Object[0]);
	}
	
	@Override
	public final boolean handleClick(View v)
	{
		boolean handled = false;
		if(v==actionView)
		{
			MBookStoreStyle style = (MBookStoreStyle)data;
			// Both checks are needed. Type 4 is the only type bind makes clickable, and a
			// subjectId of zero or less gives nothing to open. The label text, not style.name, is
			// sent as the category name.
			if(style.dynamicFieldType==4&&style.subjectId>0)
			{
				Intent intent = new Intent(getContext(), Cmcc_BsCategoryDetail.class);
				intent.putExtra("key_category_subject_id", style.subjectId);
				intent.putExtra("key_category_name", style.dynamicField);
				ActivityStack.getInstance().startTopActivity(intent);
				handled = true;
			}
		}
		// Clicks not consumed above, including a tap on an action label that is not type 4, fall
		// through to the base handler.
		if(!handled)
			handled = super.handleClick(v);
		return handled;
	}
	
	@Override
	public final void applyLayout()
	{
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookstore_31_style_bg, new int[]{0,0}));
		coverImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookstore_30_style_image, new int[0]));
		titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		authorView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		descriptionView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		summaryView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		indexView.setColors(-1, -1);
		indexView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.read_endtip_recommendpage_bg));
		// The separator is a bar 1dp wide whose height is the author text size minus 2dp, colored
		// from colors[3] through adjustAlpha(…, 80). It is set as the author's right compound
		// drawable, so it sits after the author text.
		GradientDrawable separatorLineDrawable = new GradientDrawable();
		separatorLineDrawable.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 80));
		separatorLineDrawable.setSize(AppUtils.dpToPx(1), (int)authorView.getTextSize()-AppUtils.dpToPx(2));
		authorView.setCompoundDrawablesWithIntrinsicBounds(null, null, separatorLineDrawable, null);
		super.applyLayout();
	}
}
